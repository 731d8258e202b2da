package MelnoRa;

/** Receives the errors and messages of a Kerberos exchange. */
abstract class KerberosListenerBase {
    protected final Object connection;
    protected final Object manager;

    protected KerberosListenerBase(Object connection, Object manager) {
        this.connection = connection;
        this.manager = manager;
    }

    public abstract void onError(int level, String message, String source);

    public abstract void onMessage(int direction, String description);
}
