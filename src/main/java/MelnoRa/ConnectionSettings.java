package MelnoRa;

import java.util.Hashtable;

/**
 * The provider-side settings of a connection: the merged connection properties (lower-case keys) and the
 * session, which runs the operations and keeps the schema (the LISTTABLES and LISTCOLUMNS rows).
 */
public class ConnectionSettings implements SettingsProvider, Logger2 {
    private final Hashtable<String, String> properties;
    private final ProviderSession session;

    public ConnectionSettings(Hashtable<String, String> properties, ProviderSession session) {
        this.properties = properties;
        this.session = session;
    }

    /** The property's value, or "" when it is not set. */
    public String getProperty(String name) {
        String value = properties.get(name.toLowerCase());
        return value == null ? "" : value;
    }

    public void setProperty(String name, String value) {
        properties.put(name.toLowerCase(), value);
    }

    public boolean getBoolean(String name, boolean def) {
        return StringUtil.toBoolean(getProperty(name), def);
    }

    @Override
    public int getInt(String name, int def) {
        return StringUtil.toInt(getProperty(name), def);
    }

    /** A provider setting (ProviderRegistry.settings) as a number. */
    public int getInt(ConfigKey key, int def) {
        Object value = ProviderRegistry.settings.get(key);
        return value == null ? def : StringUtil.toInt(value.toString(), def);
    }

    /** The Timeout setting in seconds (0: none). */
    public int getTimeout() {
        return getInt("Timeout", 0);
    }

    public void logError(Exception e, int level) {
        log(1 + level, LogCategory.request, StringUtil.errorMessage(e));
    }

    public String getToken() {
        return getProperty("oauthaccesstoken");
    }

    public String getSchema() {
        return session.getSchema();
    }

    public String getCatalog() {
        return session.getCatalog();
    }

    public ProviderSession getSession() {
        return session;
    }

    public void log(int level, LogCategory category, String message) {
        session.log(level, category, "{0}", message);
    }

    /** The schema lookups of this connection; the catalog, schema and the rest are the session's. */
    public SchemaService createSchemaService(String catalog, String schema, Object options, boolean refresh) {
        return new SchemaService(session);
    }

    public SchemaService getTables(String catalog, String schema, String pattern, boolean refresh) {
        return createSchemaService(catalog, schema, null, refresh);
    }

    // Other names the callers use.
    public String get(String name) {
        return getProperty(name);
    }

    public String getString(String name) {
        return getProperty(name);
    }

    public String getSetting(String name) {
        return getProperty(name);
    }

    public boolean getFlag(String name, boolean def) {
        return getBoolean(name, def);
    }

    /** Throws unless ProviderPermissions (default All) grants the permission that the operation needs. */
    public void checkPermission(String permission, String operation) throws ActionException {
        String granted = StringUtil.defaultIfEmpty(getProperty("providerpermissions"), "All");
        if (java.util.Arrays.stream(granted.split("[,; ]+")).noneMatch(p -> p.equalsIgnoreCase("All") || p.equalsIgnoreCase(permission))) {
            throw new ActionException("500", operation + " needs the provider permission " + permission + ".");
        }
    }

    private final CacheProvider cache = new CacheProvider();

    public CacheProvider getCache() {
        return cache;
    }

    public String getDefaultSchema() {
        return getSchema();
    }

    /** The table name of result columns that come from no table: none. */
    public String getDefaultTable() {
        return "";
    }

    /** The known columns of the table (none for a name that is not a table, such as a procedure's). */
    public TableMetaResult getMetadata(String schema, String table, String itemType) throws ActionException {
        SchemaService tables = createSchemaService(getCatalog(), schema, null, false);
        return new TableMetaResult(StringUtil.defaultIfEmpty(schema, getSchema()),
            tables.getTable(table) == null ? new ColumnDefinition2[0] : tables.getColumns(table));
    }

    private CacheDatabase cacheDatabase;

    /** The cache database, opened at the first use. */
    public synchronized CacheDatabase getCacheConnection() throws Exception {
        if (cacheDatabase == null) {
            CacheDatabase database = new CacheDatabase(this);
            database.open();
            cacheDatabase = database;
        }
        return cacheDatabase;
    }

    public synchronized void closeCacheConnection() throws Exception {
        if (cacheDatabase != null) {
            cacheDatabase.close();
        }
        cacheDatabase = null;
    }

    /** A provider connection of this connection's schema. */
    public Connection createConnection(boolean query) throws Exception {
        return ProviderRegistry.createConnection(this, query ? ConnectionMode.QUERY : ConnectionMode.METADATA);
    }

    public String getDefaultCatalog() {
        return getCatalog();
    }

    public ConfigLoader getConfig() {
        return new ConfigLoader(this);
    }

    /** Capabilities by bit: ProductInfo.getCapabilities names none that has one (such as 128, CACHE QUERY). */
    public boolean hasCapability(int capability) {
        return false;
    }

    /** A provider setting (ProviderRegistry.settings) as a flag. */
    public boolean getFlag(ConfigKey key) {
        return Boolean.TRUE.equals(ProviderRegistry.settings.get(key));
    }

    /** Logs each query a command ran. */
    public QueryListener getQueryListener() {
        return (command, query, result) -> log(3, LogCategory.request, command + " ran: " + query.getText());
    }

    /** The legacy schema "HubSpot" reports a name with several values as one column. */
    public boolean isLegacyMode() {
        return "HubSpot".equalsIgnoreCase(getSchema());
    }
}
