package MelnoRa;

/** The state of a connection as seen by its listeners. */
class ConnectionImage {
    public boolean metricsSuppressed;
    public boolean disposed;

    public boolean isDisposed() {
        return disposed;
    }
}
