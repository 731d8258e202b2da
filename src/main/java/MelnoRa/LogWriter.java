package MelnoRa;

/** A connection listener that writes a log. */
interface LogWriter extends ConnectionListener {
    void log(String level, String message);
}
