package MelnoRa;

/** Obtains the access token when the connection opens, so that a bad token or refresh fails at connect. */
public class HubspotAuth extends HubspotClient {
    public HubspotAuth(ConnectionSettings settings, Connection inner) {
        super(settings, inner);
    }

    @Override
    public void open() throws Exception {
        OAuthSettings.create(settings).getAccessToken();
        super.open();
    }
}
