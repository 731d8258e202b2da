package MelnoRa;

public final class HubspotV3ProviderRegistry {
    /** The provider connection of the HubSpotV3/HubSpotV4 schemas, over the given inner connection (may be null). */
    public static Connection createConnection(ConnectionSettings db, ConnectionMode mode, Connection inner) {
        HubspotRequestor requestor = new HubspotRequestor(db, new HubspotAuth(db, new HubspotClient(db, inner)));
        return new HubspotConnection(db, mode == ConnectionMode.QUERY ? new HubspotTracer(db, requestor) : requestor);
    }
}
