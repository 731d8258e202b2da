/*
 * Static registry for the connector. A class initializer fills shared default connection settings
 * and a table from command names to the classes that carry them out, in three groups of keys
 * distinguished by prefix plus one shared schema-creation command. createConnection builds the
 * connection chain for a database setting: the schema property chooses between the V3 registry and
 * the client stack built here. In query mode, that stack gets tracing and relationship-resolving
 * layers.
 */
package MelnoRa;

import java.util.Hashtable;

public class ProviderRegistry
{
  /**
   * Keys are upper-case command names of the form prefix.operation; Hashtable keys are case
   * sensitive, so lookups must use the same spelling.
   */
  public static final Hashtable<String,Class> classRegistry;
  public static final Hashtable<String,Class> registryOverride;
  public static final ConnectionProperties3 settings;
  
  static
  {
    classRegistry = new Hashtable();
    registryOverride = null;
    settings = new ConnectionProperties3();
    

    settings.set(ConfigKey.PreferredDateFormats, (Object) new String[] { "UNIXMILIS", "TICKS", "dd/MM/yyyy" });
    settings.set(ConfigKey.UseOAuth, (Object) "*");
    settings.set(ConfigKey.HasEmbeddedOAuthToken, true);
    settings.set(ConfigKey.PseudoColumns, (Object) new String[] { "ExtraUrlParameters" });
    settings.set(ConfigKey.IgnoreIntervalsOnInitialReplicate, (Object) new String[] { "Companies", "Engagements", "Deals" });
    settings.set(ConfigKey.NormalizationOptions, (Object) NormalizationOptions.DEFAULT);
    settings.set(ConfigKey.SQLCapabilityCriteria, (Object) SqlCapabilities.CRITERIA);
    settings.set(ConfigKey.CustomizedCapabilities, CustomCapabilities.class);
    settings.set(ConfigKey.AllowMultipleSchemas, true);
    settings.set(ConfigKey.KeyProperties, (Object) new String[] { "Schema" });
    settings.set(ConfigKey.IsBulkModeSupport, false);
    settings.set(ConfigKey.ExpandAsteriskColumn, false);
    settings.set(ConfigKey.CustomizedSysTableColumns, (Object) new String[] { "OLAPType=OLAPType", "Dimension=DIMENSION_NAME", "Heirarchy=HIERARCHY_NAME" });
    

    settings.set(ConfigKey.ProviderOptionsExtensionClass, HubspotConnectorSettings.class);
    
    classRegistry.put("RSSBUS.HUBSPOTADOOPS.SELECT", HubSpotSelect.class);
    classRegistry.put("RSSBUS.HUBSPOTADOOPS.INSERT", HubspotInsertOperation.class);
    classRegistry.put("RSSBUS.HUBSPOTADOOPS.UPDATE", HubspotUpdate.class);
    classRegistry.put("RSSBUS.HUBSPOTADOOPS.DELETE", HubspotDeleteOperation.class);
    classRegistry.put("RSSBUS.HUBSPOTADOOPS.EXECUTEOPERATION", HubspotExecuteOperation.class);
    classRegistry.put("RSSBUS.HUBSPOTADOOPS.TESTCONNECTION", HubspotTestConnection.class);
    classRegistry.put("RSSBUS.HUBSPOTADOOPS.LISTCOLUMNS", HubSpotSchemaProvider.class);
    classRegistry.put("RSSBUS.HUBSPOTADOOPS.LISTTABLES", HubspotListTables.class);
    classRegistry.put("COREOPS.CREATESCHEMA", CreateSchemaCommand.class);
    
    classRegistry.put("RSSBUS.HUBSPOTV3ADOOPS.EXECUTEOPERATION", HubspotV3ExecuteOperation.class);
    classRegistry.put("RSSBUS.HUBSPOTV3ADOOPS.SELECT", PagedObjectReader.class);
    classRegistry.put("RSSBUS.HUBSPOTV3ADOOPS.INSERT", HubspotRecordWriter.class);
    classRegistry.put("RSSBUS.HUBSPOTV3ADOOPS.UPDATE", HubspotV3UpdateOperation.class);
    classRegistry.put("RSSBUS.HUBSPOTV3ADOOPS.DELETE", HubspotV3DeleteOperation.class);
    classRegistry.put("RSSBUS.HUBSPOTV3ADOOPS.TESTCONNECTION", HubspotV3TestConnection.class);
    classRegistry.put("RSSBUS.HUBSPOTV3ADOOPS.LISTCOLUMNS", HubspotTableSchema.class);
    classRegistry.put("RSSBUS.HUBSPOTV3ADOOPS.LISTTABLES", HubspotSchemaProvider.class);
    
    // This group has no EXECUTEOPERATION, TESTCONNECTION or LISTTABLES entries, unlike the other
    // two groups.
    classRegistry.put("RSSBUS.HUBSPOTV4ADOOPS.SELECT", HubspotV4SelectOperation.class);
    classRegistry.put("RSSBUS.HUBSPOTV4ADOOPS.INSERT", HubSpotAssociationInsert.class);
    classRegistry.put("RSSBUS.HUBSPOTV4ADOOPS.UPDATE", ExtendedResultSetHandler.class);
    classRegistry.put("RSSBUS.HUBSPOTV4ADOOPS.DELETE", AssociationRequestHandler.class);
    classRegistry.put("RSSBUS.HUBSPOTV4ADOOPS.LISTCOLUMNS", AssociationsTable2.class);
  }
  
  public static Connection createConnection(ConnectionSettings db, ConnectionMode mode)
    throws Exception
  {
    // An empty or missing schema defaults to the V3 value, so only a schema equal to the literal
    // tested here, ignoring case, uses the client stack below; e.g. that literal in lower case
    // does, while an empty schema does not.
    if (!StringUtil.equalsIgnoreCase(StringUtil.defaultIfEmpty(db.getProperty("schema"), "HubSpotV3"), "HubSpot"))
    {
      Connection _connection = HubspotV3ProviderRegistry.createConnection(db, mode, null);
      // The V3 connection is wrapped in ThreadRelationProvider in every mode.
      return new ThreadRelationProvider(db, _connection);
    }
    // Each layer wraps the previous one: client, then authoriser, then requestor.
    HubspotClient client = new HubspotClient(db, null);
    HubspotAuth authoriser = new HubspotAuth(db, client);
    HubspotRequestor httpRequestor = new HubspotRequestor(db, authoriser);
    if (mode == ConnectionMode.QUERY)
    {
      // Only QUERY mode routes requests through the tracer and wraps the result in
      // RelationshipResolver; other modes get a connection built on the requestor directly.
      HubspotTracer tracer = new HubspotTracer(db, httpRequestor);
      HubspotConnection connection = new HubspotConnection(db, tracer);
      return new RelationshipResolver(db, connection);
    }
    return new HubspotConnection(db, httpRequestor);
  }
}
