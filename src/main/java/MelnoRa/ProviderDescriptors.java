package MelnoRa;

/** URL aliases of the driver and the property table each one reads. */
public class ProviderDescriptors {
    /** Index 0 is the driver's own name; from index 1 on, lower-case alias prefixes ("crm:jdbc:hubspot:"). */
    public static final String[] aliases = { "hubspot", "crm" };

    /** A fresh cursor over the full property table, whatever the name. */
    public static PropertyCursor findDescriptor(String name) {
        return new PropertyCursor(HubSpotPropertyDefinitions2.instance.getProperties());
    }
}
