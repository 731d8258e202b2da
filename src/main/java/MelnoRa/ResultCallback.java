package MelnoRa;

/** Receiver of a paged result's rows. */
public interface ResultCallback {
    /** Ends what was prepared. */
    default void close() throws Exception {
    }
}
