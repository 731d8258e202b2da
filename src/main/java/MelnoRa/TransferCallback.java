package MelnoRa;

/** Receives the events of a backup or copy transfer. */
interface TransferCallback {
    void onEvent(String eventType, String backupName, String userName, int status, String tableName, String message, long length, String fromUrl, String toUrl, String origin, boolean deleted, String statusMessage);
}
