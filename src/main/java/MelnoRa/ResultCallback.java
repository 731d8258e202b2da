package MelnoRa;

/** Receiver of a paged result's rows. */
public interface ResultCallback {
    /** Ends what was prepared (added for the cache). */
    default void close() throws Exception {
    }
}
