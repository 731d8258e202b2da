package MelnoRa;

import java.util.Hashtable;
import java.util.Map;

/** Provider options extension: registers a settings profile per schema and picks the connection's one. */
public abstract class ConnectorSettingsBase {
    private final Hashtable<String, ConnectionProperties3> schemas = new Hashtable<>();
    private Map<String, String> properties = new Hashtable<>();

    public abstract void registerSchemas();

    protected abstract String getSchemaName();

    protected void registerSchema(String name, ConnectionProperties3 settings) {
        schemas.put(name, settings);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /** The profile registered for the connection's Schema property, or null for an unknown schema. */
    public ConnectionProperties3 getSchemaSettings() {
        if (schemas.isEmpty()) {
            registerSchemas();
        }
        return schemas.get(getSchemaName());
    }
}
