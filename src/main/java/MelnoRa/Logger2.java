package MelnoRa;

/** Where a command writes its log lines (the connection's log). */
public interface Logger2 {
    void log(int level, LogCategory category, String message);
}
