package MelnoRa;

/** Base of the listeners that pass a connection's transfer events on to a recorder. */
abstract class TransferTask {
    protected final ConnectionConfig connectionConfig;
    protected TransferRecorder recorder;
    protected TransferRecorder callback;
    protected TransferRecorder task;

    protected TransferTask(ConnectionConfig connectionConfig) {
        this.connectionConfig = connectionConfig;
    }

    protected boolean isReady() {
        return true;
    }

    protected boolean isSessionActive() {
        return true;
    }

    protected boolean isActive() {
        return true;
    }
}
