package MelnoRa;

/** Receives the events of a transfer: name, success, count or time, message and detail. */
interface TransferRecorder {
    void record(String name, boolean success, long value, String message, String detail);

    default void onEvent(String name, boolean success, long value, String message, String detail) {
        record(name, success, value, message, detail);
    }

    default void report(String name, boolean success, long value, String message, String detail) {
        record(name, success, value, message, detail);
    }
}
