package MelnoRa;

import java.util.logging.Logger;

/**
 * Stand-in for a WebSocket client connection: it keeps its settings and event hooks but has no
 * client, so running it fails with code 601.
 */
abstract class BaseConnection {
    private static final Logger LOG = Logger.getLogger(BaseConnection.class.getName());
    protected final Object owner;
    public final Object settings;
    protected String subProtocol = "";
    protected int frameType = 1;
    protected boolean compressionEnabled = true;

    protected BaseConnection(Object owner, Object settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public void setSubProtocol(String subProtocol) {
        this.subProtocol = subProtocol;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public void setCompressionEnabled(boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }

    public void runGuarded() {
        throw new DataFormatException(601, "This build has no WebSocket client.");
    }

    public void onInfo(int code, String message) {
        LOG.fine(code + ": " + message);
    }

    public abstract void onWarning(int code, String message);

    public abstract void onError(int code, String message);

    public abstract void onReset();

    public abstract void onNotice(String message);

    protected abstract void onData(int opcode, byte[] data, boolean last, boolean masked);

    public abstract void onSubscribe(String topic, int qos, String messageId, String detail);

    public abstract void onPublish(byte[] payload, String topic, String messageId, String detail, boolean[] flags);
}
