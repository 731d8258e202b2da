package MelnoRa;

import java.util.Hashtable;

/** Makes the provider session of each JDBC connection. */
public class ConnectionFactory {
    private static final ConnectionFactory instance = new ConnectionFactory();

    public static ConnectionFactory getInstance() {
        return instance;
    }

    /** The settings stored under a data source name; this driver keeps no named data sources. */
    public Object lookup(String dsnName) {
        return null;
    }

    public Object create(String application, String settings, Hashtable<String, Object> properties) throws Exception {
        return new ProviderSession(properties);
    }
}
