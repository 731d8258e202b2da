package MelnoRa;

/** Receives a connection's log lines. */
interface ConnectionLogger {
    void log(int level, String message, String source);
}
