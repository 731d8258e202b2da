package MelnoRa;

/** Base of the handlers that work for a connection, typed by request, item and error. */
abstract class GenericHandler<R, I, E> {
    protected final ConnectionConfig connectionConfig;

    protected GenericHandler(ConnectionConfig connectionConfig) {
        this.connectionConfig = connectionConfig;
    }
}
