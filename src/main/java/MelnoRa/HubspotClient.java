package MelnoRa;

/** A provider connection layer over the REST API; each layer hands on to the one below it. */
public class HubspotClient implements Connection {
    protected final ConnectionSettings settings;
    protected final Connection inner;

    public HubspotClient(ConnectionSettings settings, Connection inner) {
        this.settings = settings;
        this.inner = inner;
    }

    public void open() throws Exception {
        if (inner != null) {
            inner.open();
        }
    }

    public void close() throws Exception {
        if (inner != null) {
            inner.close();
        }
    }
}
