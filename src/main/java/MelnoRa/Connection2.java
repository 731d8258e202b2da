package MelnoRa;

/** A message-protocol (MQTT) client: receives the events and messages of the connection that carries it. */
abstract class Connection2 {
    public final Object settings;

    protected Connection2(Object settings) {
        this.settings = settings;
    }

    public abstract void onWarning(int code, String message);

    public abstract void onInfo(int code, String message);

    public abstract void onError(int code, String message);

    public abstract void onReset();

    public abstract void onNotice(String message);

    public abstract void onMessage(byte[] data, boolean last);

    public abstract void onSubscribe(String topic, int qos, String messageId, String detail);

    public abstract void onPublish(byte[] payload, String topic, String messageId, String detail, boolean[] flags);
}
