package MelnoRa;

/** Diagnostics of the query optimizer, on with the system property MelnoRa.debug=true (to standard error). */
final class DebugLog {
    static final boolean enabled = Boolean.getBoolean("MelnoRa.debug");

    private DebugLog() {
    }

    static void log(String message) {
        System.err.println(message);
    }
}
