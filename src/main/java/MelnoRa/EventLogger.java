package MelnoRa;

/** Receives timed and counted events for metrics. */
interface EventLogger {
    void logTimedEvent(String category, String action, String name, int eventCount, String value, long timeMilliseconds, String label);

    void logEvent(String category, String action, String name, int value);
}
