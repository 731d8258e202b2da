package MelnoRa;

import java.util.Hashtable;

/** Makes the provider session of each JDBC connection, and connection contexts for applications that embed the driver. */
public class ConnectionFactory {
    private static final ConnectionFactory instance = new ConnectionFactory(null, null);
    protected final String applicationRoot;
    protected final String libFolder;
    protected LogWriter logger;

    public ConnectionFactory(String applicationRoot, String libFolder) {
        this.applicationRoot = applicationRoot;
        this.libFolder = libFolder;
    }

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

    public ConfigContext create(ConnectionProperties properties, Object owner, Object parent, ConnectionListener listener, int timeout) {
        return new ConfigContext(null, null);
    }

    public LogWriter getLogger() {
        return logger;
    }

    /** The driver's version from its jar manifest, or an empty string. */
    public String getVersion() {
        String version = ConnectionFactory.class.getPackage().getImplementationVersion();
        return version == null ? "" : version;
    }
}
