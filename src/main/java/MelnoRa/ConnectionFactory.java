package MelnoRa;

/** Makes connection contexts for the applications that use the driver. */
public class ConnectionFactory {
    protected final String applicationRoot;
    protected final String libFolder;
    protected LogWriter logger;

    public ConnectionFactory(String applicationRoot, String libFolder) {
        this.applicationRoot = applicationRoot;
        this.libFolder = libFolder;
    }

    public ConfigContext create(ConnectionProperties properties, Object owner, Object parent, ConnectionListener listener, int timeout) {
        return new ConfigContext();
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
