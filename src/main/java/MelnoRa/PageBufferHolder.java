package MelnoRa;

/** Pages of a result waiting to be read. */
public interface PageBufferHolder {
    /** The next page, waiting up to the milliseconds (-1: without end) for it; null when none came. */
    PageResult nextPage(int timeoutMillis) throws ActionException;

    void close();
}
