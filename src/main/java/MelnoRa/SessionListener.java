package MelnoRa;

/** Receives the status events of a session. */
interface SessionListener {
    void onStatusEvent(String sessionId, String channel, String phase, int priority, String objectName, long rowCount, int fileCount, String binSource, String detail, boolean succeeded);
}
