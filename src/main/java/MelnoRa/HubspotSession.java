package MelnoRa;

/** A session with the service; open until closed. */
class HubspotSession {
    public boolean closed;

    public boolean isClosed() {
        return closed;
    }
}
