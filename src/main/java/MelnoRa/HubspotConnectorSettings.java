/*
 * Registers three connection profiles named hubspot, hubspotv3 and hubspotv4, each a
 * ConnectionProperties3 filled with ConfigKey settings and handed to registerSchema. The profiles
 * share OAuth, key-property, schema-property and capability settings. They differ in pseudo
 * columns, preferred date formats, bulk mode, asterisk expansion, the query evaluation class and
 * the replication time-check columns. getSchemaName turns the connection's "schema" property into
 * a lowercase name. The two helper methods supply per-table column lists, with hubspotv3 and
 * hubspotv4 sharing one list.
 */
package MelnoRa;

public class HubspotConnectorSettings extends ConnectorSettingsBase
{
  @Override
  public void registerSchemas()
  {
    // The first profile exposes ExtraUrlParameters as a pseudo column, lists UNIXMILIS, TICKS and
    // dd/MM/yyyy as date formats, keeps bulk mode and asterisk expansion off, and evaluates
    // queries through RestrictedTableHandler.
    ConnectionProperties3 connPropertiesHubspot = new ConnectionProperties3();
    connPropertiesHubspot.set(ConfigKey.AllowMultipleSchemas, Boolean.valueOf(true));
    connPropertiesHubspot.set(ConfigKey.HasEmbeddedOAuthToken, Boolean.valueOf(true));
    connPropertiesHubspot.set(ConfigKey.UseOAuth, (Object) "*");
    connPropertiesHubspot.set(ConfigKey.PseudoColumns, (Object) new String[] { "ExtraUrlParameters" });
    connPropertiesHubspot.set(ConfigKey.KeyProperties, (Object) new String[] { "Schema" });
    connPropertiesHubspot.set(ConfigKey.PreferredDateFormats, (Object) new String[] { "UNIXMILIS", "TICKS", "dd/MM/yyyy" });
    connPropertiesHubspot.set(ConfigKey.IsBulkModeSupport, Boolean.valueOf(false));
    connPropertiesHubspot.set(ConfigKey.ExpandAsteriskColumn, Boolean.valueOf(false));
    connPropertiesHubspot.set(ConfigKey.CustomizedCapabilities, CustomCapabilities.class);
    connPropertiesHubspot.set(ConfigKey.NormalizationOptions, (Object) NormalizationOptions.DEFAULT);
    connPropertiesHubspot.set(ConfigKey.SQLCapabilityCriteria, (Object) SqlCapabilities.STANDARD_CRITERIA);
    connPropertiesHubspot.set(ConfigKey.QueryEvaluation, RestrictedTableHandler.class);
    // Only these three tables are named here; the hubspotv3 profile sets this key to null and
    // hubspotv4 does not set it at all.
    connPropertiesHubspot.set(ConfigKey.IgnoreIntervalsOnInitialReplicate, (Object) new String[] { "Companies", "Engagements", "Deals" });
    connPropertiesHubspot.set(ConfigKey.SchemaProperty, (Object) "Schema");
    connPropertiesHubspot.set(ConfigKey.ReplicationTimeCheckColumns, (Object) getTimeCheckColumnsV2());
    connPropertiesHubspot.set(ConfigKey.CreateSchemaProcedures, (Object) new String[] { "CreateSchema.RSB" });
    connPropertiesHubspot.set(ConfigKey.ValidateStoredProcedure, Boolean.valueOf(true));
    // Registered under a lowercase name, matching the lowercased value that getSchemaName returns.
    registerSchema("hubspot", connPropertiesHubspot);

    // Differs from the first profile in having no pseudo columns and a single yyyy-MM-dd HH:mm:ss
    // date format. Bulk mode and asterisk expansion are on, queries go through PaginatedQuery, and
    // the time-check list comes from getTimeCheckColumnsV3.
    ConnectionProperties3 connPropertiesHubspotV3 = new ConnectionProperties3();
    connPropertiesHubspotV3.set(ConfigKey.AllowMultipleSchemas, Boolean.valueOf(true));
    connPropertiesHubspotV3.set(ConfigKey.HasEmbeddedOAuthToken, Boolean.valueOf(true));
    connPropertiesHubspotV3.set(ConfigKey.UseOAuth, (Object) "*");
    connPropertiesHubspotV3.set(ConfigKey.PseudoColumns, (Object) new String[0]);
    connPropertiesHubspotV3.set(ConfigKey.KeyProperties, (Object) new String[] { "Schema" });
    connPropertiesHubspotV3.set(ConfigKey.PreferredDateFormats, (Object) new String[] { "yyyy-MM-dd HH:mm:ss" });

    connPropertiesHubspotV3.set(ConfigKey.CustomizedCapabilities, CustomCapabilities.class);
    connPropertiesHubspotV3.set(ConfigKey.IsBulkModeSupport, Boolean.valueOf(true));
    connPropertiesHubspotV3.set(ConfigKey.ExpandAsteriskColumn, Boolean.valueOf(true));
    connPropertiesHubspotV3.set(ConfigKey.NormalizationOptions, (Object) NormalizationOptions.DEFAULT);
    connPropertiesHubspotV3.set(ConfigKey.SQLCapabilityCriteria, (Object) SqlCapabilities.STANDARD_CRITERIA);
    connPropertiesHubspotV3.set(ConfigKey.QueryEvaluation, PaginatedQuery.class);
    connPropertiesHubspotV3.set(ConfigKey.IgnoreIntervalsOnInitialReplicate, (Object) null);
    connPropertiesHubspotV3.set(ConfigKey.ReplicationTimeCheckColumns, (Object) getTimeCheckColumnsV3());
    connPropertiesHubspotV3.set(ConfigKey.SchemaProperty, (Object) "Schema");
    connPropertiesHubspotV3.set(ConfigKey.CreateSchemaProcedures, (Object) new String[] { "CreateSchema.RSB" });
    connPropertiesHubspotV3.set(ConfigKey.ValidateStoredProcedure, Boolean.valueOf(true));

    registerSchema("hubspotv3", connPropertiesHubspotV3);

    // Same settings as hubspotv3 except that queries go through QueryEvaluatorV4, and neither
    // IgnoreIntervalsOnInitialReplicate nor CreateSchemaProcedures is set.
    ConnectionProperties3 connPropertiesHubspotV4 = new ConnectionProperties3();
    connPropertiesHubspotV4.set(ConfigKey.AllowMultipleSchemas, Boolean.valueOf(true));
    connPropertiesHubspotV4.set(ConfigKey.HasEmbeddedOAuthToken, Boolean.valueOf(true));
    connPropertiesHubspotV4.set(ConfigKey.UseOAuth, (Object) "*");
    connPropertiesHubspotV4.set(ConfigKey.PseudoColumns, (Object) new String[0]);
    connPropertiesHubspotV4.set(ConfigKey.KeyProperties, (Object) new String[] { "Schema" });
    connPropertiesHubspotV4.set(ConfigKey.PreferredDateFormats, (Object) new String[] { "yyyy-MM-dd HH:mm:ss" });

    connPropertiesHubspotV4.set(ConfigKey.CustomizedCapabilities, CustomCapabilities.class);
    connPropertiesHubspotV4.set(ConfigKey.IsBulkModeSupport, Boolean.valueOf(true));
    connPropertiesHubspotV4.set(ConfigKey.ExpandAsteriskColumn, Boolean.valueOf(true));
    connPropertiesHubspotV4.set(ConfigKey.NormalizationOptions, (Object) NormalizationOptions.DEFAULT);
    connPropertiesHubspotV4.set(ConfigKey.SQLCapabilityCriteria, (Object) SqlCapabilities.STANDARD_CRITERIA);
    connPropertiesHubspotV4.set(ConfigKey.QueryEvaluation, QueryEvaluatorV4.class);

    connPropertiesHubspotV4.set(ConfigKey.ReplicationTimeCheckColumns, (Object) getTimeCheckColumnsV3());
    connPropertiesHubspotV4.set(ConfigKey.SchemaProperty, (Object) "Schema");
    connPropertiesHubspotV4.set(ConfigKey.ValidateStoredProcedure, Boolean.valueOf(true));

    registerSchema("hubspotv4", connPropertiesHubspotV4);
  }

  /**
   * Each entry has the form Table=column, and several tables give more than one
   * semicolon-separated name. For example, Companies lists Last Modified Date, Last_Modified_Date
   * and hs_lastmodifieddate.
   */
  private String[] getTimeCheckColumnsV2()
  {
    return new String[] { "BlogAuthors=UpdatedAt", "BlogPosts=UpdatedAt", 
      "BlogTopics=CreatedAt", "Blogs=CreatedAt", "Comments=CreatedAt", "Companies=Last Modified Date;Last_Modified_Date;hs_lastmodifieddate", 
      "CompanyPropertiesHistory=Timestamp", "ContactFormSubmissions=Timestamp", "ContactIdentityProfiles=SavedAt", 
      "ContactListMemberships=TimeAddedToList", "ContactLists=UpdatedAt", "ContactPropertiesHistory=Timestamp", "ContactStatistics=LastNewContactAt", 
      "Contacts=Last Modified Date;Last_Modified_Date;lastmodifieddate", "ContactsInList=Last Modified Date;Last_Modified_Date;lastmodifieddate", "DealPropertiesHistory=Timestamp", 
      "DealStages=StageCreated", "Deals=Last Modified Date;Last_Modified_Date;hs_lastmodifieddate", "Domains=CreatedAt", 
      "EcommerceSyncErrors=ChangeOccurredTimestamp", "EmailCampaignEvents=CreatedAt", "EmailCampaigns=LastUpdatedTime", 
      "EngagementScheduledTasks=Timestamp", "Engagements=UpdatedAt", "Files=CreatedAt", "Folders=CreatedAt", 
      "FormSubmissions=SubmittedAt", "Forms=UpdatedAt", "MarketingEmails=Updated", 
      "Owners=UpdatedAt", "Pages=UpdatedAt", "SocialMediaChannels=UpdatedAt", "SocialMediaMessages=TriggerAt", 
      "Templates=UpdatedAt", "Tickets=Last modified date;Last_modified_date;hs_lastmodifieddate", "UrlMappings=UpdatedAt", "Workflows=UpdatedAt" };
  }

  /**
   * Shared by hubspotv3 and hubspotv4 and uses the same Table=name;name format. Some entries pair
   * a display name with a camel-case or dotted name such as properties.updatedAt, while Owners and
   * WebAnalytics give one name each.
   */
  private String[] getTimeCheckColumnsV3()
  {
    return new String[] { "Companies=Last Modified Date;Last_Modified_Date;hs_lastmodifieddate", 
      "Contacts=Last Modified Date;Last_Modified_Date;lastmodifieddate", "CustomObjectProperties=UpdatedAt;properties.updatedAt", "CustomObjects=UpdatedAt;updatedAt", "DealPipelineStages=UpdatedAt;updatedAt", 
      "DealPipelines=UpdatedAt;updatedAt", "Deals=Last Modified Date;Last_Modified_Date;hs_lastmodifieddate", "EngagementsCalls=Last modified date;Last_modified_date;hs_lastmodifieddate", 
      "EngagementsEmails=Last modified date;Last_modified_date;hs_lastmodifieddate", "EngagementsMeetings=Last modified date;Last_modified_date;hs_lastmodifieddate", 
      "EngagementsNotes=Last modified date;Last_modified_date;hs_lastmodifieddate", "EngagementsTasks=Last modified at;Last_modified_at;hs_lastmodifieddate", 
      "FeedbackSubmissions=UpdatedAt;updatedAt", "Forms=UpdatedAt;updatedAt", "LineItems=Last Modified Date;Last_Modified_Date;hs_lastmodifieddate", 
      "Owners=UpdatedAt", "Products=Last Modified Date;Last_Modified_Date;hs_lastmodifieddate", "Quotes=Last modified date;Last_modified_date;hs_lastmodifieddate", "TicketPipelineStages=UpdatedAt;updatedAt", 
      "TicketPipelines=UpdatedAt;updatedAt", "Tickets=Last modified date;Last_modified_date;hs_lastmodifieddate", "WebAnalytics=OccurredAt" };
  }

  @Override
  protected String getSchemaName()
  {
    // An empty schema property falls back to HubspotV3, so the result is hubspotv3; any other
    // value is only lowercased, so HubSpotV4 selects hubspotv4.
    return StringUtil.lowerCase(StringUtil.defaultIfEmpty(getProperties().get("schema"), "HubspotV3"));
  }
}
