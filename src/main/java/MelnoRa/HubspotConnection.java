package MelnoRa;

public class HubspotConnection extends HubspotClient {
    public HubspotConnection(ConnectionSettings settings, Connection inner) {
        super(settings, inner);
    }
}
