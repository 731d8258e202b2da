package MelnoRa;

public class HubspotRequestor extends HubspotClient {
    public HubspotRequestor(ConnectionSettings settings, Connection inner) {
        super(settings, inner);
    }
}
