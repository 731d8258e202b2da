/*
 * Builds a semicolon-separated key=value connection string by merging caller-supplied settings
 * over a fixed table of defaults. The single static method first fills a Hashtable with every
 * default under a lower-cased key. It then lets each parsed entry from the input overwrite the
 * matching default, and finally writes out only the entries whose values are non-empty. Matching
 * is case-insensitive because both default and supplied keys are lower-cased before insertion, so
 * the output always uses lower-case keys.
 */
package MelnoRa;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionStringBuilder
{
  /**
   * Propagates whatever the parsing step throws, and the result never contains an empty-valued
   * setting. Hashtable enumeration has no defined order, so the pairs do not come out in the order
   * the defaults are listed below, and callers must not depend on their order.
   */
  public static String buildConnectionString(String s) throws Exception {
    StringBuilder connString = new StringBuilder();
    // Keys are stored lower-cased so that a supplied key such as TIMEOUT or timeout replaces the
    // Timeout default instead of sitting beside it. Defaults set to the empty string act as
    // placeholders: they are never emitted unless the caller supplies a non-empty value.
    Hashtable properties = new Hashtable();
    properties.put("Archived".toLowerCase(), "False");
    properties.put("AuthScheme".toLowerCase(), "Auto");
    properties.put("AutoCache".toLowerCase(), "false");
    properties.put("BatchSize".toLowerCase(), "0");
    properties.put("BrowsableSchemas".toLowerCase(), "");
    properties.put("CacheConnection".toLowerCase(), "");
    properties.put("CacheDriver".toLowerCase(), "");
    properties.put("CacheLocation".toLowerCase(), "%APPDATA%\\Acme\\HubSpot Data Provider");
    properties.put("CacheMetadata".toLowerCase(), "false");
    properties.put("CacheTolerance".toLowerCase(), "600");
    properties.put("CallbackURL".toLowerCase(), "");
    properties.put("CallPropertiesFile".toLowerCase(), "");
    properties.put("ColumnSizes".toLowerCase(), "");
    properties.put("CompanyPropertiesFile".toLowerCase(), "");
    properties.put("ConnectionLifeTime".toLowerCase(), "0");
    properties.put("ConnectOnOpen".toLowerCase(), "false");
    properties.put("ContactPropertiesFile".toLowerCase(), "");
    properties.put("DealPropertiesFile".toLowerCase(), "");
    properties.put("EmailPropertiesFile".toLowerCase(), "");
    properties.put("ExpandAssociations".toLowerCase(), "False");
    properties.put("FeedbackSubmissionPropertiesFile".toLowerCase(), "");
    properties.put("FirewallPassword".toLowerCase(), "");
    properties.put("FirewallPort".toLowerCase(), "0");
    properties.put("FirewallServer".toLowerCase(), "");
    properties.put("FirewallType".toLowerCase(), "NONE");
    properties.put("FirewallUser".toLowerCase(), "");
    properties.put("GenerateSchemaFiles".toLowerCase(), "Never");
    properties.put("GoalPropertiesFile".toLowerCase(), "");
    properties.put("IncludeCustomTables".toLowerCase(), "True");
    properties.put("InitiateOAuth".toLowerCase(), "OFF");
    properties.put("LineItemPropertiesFile".toLowerCase(), "");
    properties.put("Location".toLowerCase(), "%APPDATA%\\Acme\\HubSpot Data Provider\\Schema");
    properties.put("Logfile".toLowerCase(), "");
    properties.put("LogModules".toLowerCase(), "");
    properties.put("MaxLogFileCount".toLowerCase(), "-1");
    properties.put("MaxLogFileSize".toLowerCase(), "100MB");
    properties.put("MaxRows".toLowerCase(), "-1");
    properties.put("MeetingPropertiesFile".toLowerCase(), "");
    properties.put("NotePropertiesFile".toLowerCase(), "");
    properties.put("NumberColumnMode".toLowerCase(), "DECIMAL");
    properties.put("OAuthAccessToken".toLowerCase(), "");
    properties.put("OAuthClientId".toLowerCase(), "");
    properties.put("OAuthClientSecret".toLowerCase(), "");
    properties.put("OAuthExpiresIn".toLowerCase(), "");
    properties.put("OAuthOptionalScopes".toLowerCase(), "content social automation files forms timeline e-commerce business-intelligence integration-sync tickets sales-email-read crm.objects.custom.read crm.schemas.custom.read crm.objects.feedback_submissions.read crm.schemas.deals.read crm.objects.owners.read crm.objects.contacts.write crm.objects.companies.write crm.lists.write crm.objects.companies.read crm.lists.read crm.objects.deals.read crm.schemas.contacts.read crm.objects.deals.write crm.schemas.companies.read");
    properties.put("OAuthRefreshToken".toLowerCase(), "");
    properties.put("OAuthRequiredScopes".toLowerCase(), "crm.lists.read crm.lists.write crm.objects.companies.read crm.objects.companies.write crm.objects.contacts.read crm.objects.contacts.write crm.objects.deals.read crm.objects.deals.write crm.objects.owners.read crm.schemas.deals.read crm.schemas.deals.write crm.schemas.companies.read crm.schemas.companies.write crm.schemas.contacts.read crm.schemas.contacts.write");
    properties.put("OAuthSettingsLocation".toLowerCase(), "%APPDATA%\\Acme\\HubSpot Data Provider\\OAuthSettings.txt");
    properties.put("OAuthTokenTimestamp".toLowerCase(), "");
    properties.put("OAuthVerifier".toLowerCase(), "");
    properties.put("Offline".toLowerCase(), "false");
    properties.put("Other".toLowerCase(), "");
    properties.put("Pagesize".toLowerCase(), "100");
    properties.put("PoolIdleTimeout".toLowerCase(), "60");
    properties.put("PoolMaxSize".toLowerCase(), "100");
    properties.put("PoolMinSize".toLowerCase(), "1");
    properties.put("PoolWaitTime".toLowerCase(), "60");
    properties.put("ProductPropertiesFile".toLowerCase(), "");
    properties.put("ProxyAuthScheme".toLowerCase(), "BASIC");
    properties.put("ProxyAutoDetect".toLowerCase(), "False");
    properties.put("ProxyExceptions".toLowerCase(), "");
    properties.put("ProxyPassword".toLowerCase(), "");
    properties.put("ProxyPort".toLowerCase(), "80");
    properties.put("ProxyServer".toLowerCase(), "");
    properties.put("ProxySSLType".toLowerCase(), "AUTO");
    properties.put("ProxyUser".toLowerCase(), "");
    properties.put("PseudoColumns".toLowerCase(), "");
    properties.put("QuotePropertiesFile".toLowerCase(), "");
    properties.put("Readonly".toLowerCase(), "false");
    properties.put("RTK".toLowerCase(), "");
    properties.put("Schema".toLowerCase(), "HubSpotV3");
    properties.put("SSLServerCert".toLowerCase(), "");
    properties.put("Tables".toLowerCase(), "");
    properties.put("TaskPropertiesFile".toLowerCase(), "");
    properties.put("TicketPropertiesFile".toLowerCase(), "");
    properties.put("Timeout".toLowerCase(), "60");
    properties.put("UseConnectionPooling".toLowerCase(), "False");
    properties.put("UseDisplayNames".toLowerCase(), "True");
    properties.put("UseDropdownLabels".toLowerCase(), "True");
    properties.put("UserDefinedViews".toLowerCase(), "");
    properties.put("UseSimpleNames".toLowerCase(), "False");
    properties.put("Verbosity".toLowerCase(), "1");
    properties.put("Views".toLowerCase(), "");
    // Supplied entries are applied after all defaults, so they win. Example: if the parsed map
    // holds Timeout mapped to 30, the timeout entry changes from 60 to 30. If it holds an empty
    // value for Pagesize, the default 100 is overwritten and pagesize is dropped from the output,
    // because empty values are skipped below.
    Hashtable supplied = QueryLogger.parseConnectionString(s);
    Enumeration e = supplied.keys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String value = (String)supplied.get(key);
      // Keys that are not among the defaults are kept as well, so unknown settings pass through,
      // lower-cased, into the result.
      properties.put(key.toLowerCase(), value);
    } 
    // Values are written exactly as stored, with no quoting or escaping, so a value containing a
    // semicolon or an equals sign is copied unchanged into the output.
    e = properties.keys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String value = (String)properties.get(key);
      if (null != value && 0 != value.length()) {
        // The separator goes before every pair except the first, so the string has no leading or
        // trailing semicolon; with two surviving entries the result has the form a=1;b=2.
        if (connString.length() > 0)
          connString.append(";"); 
        connString.append(key).append("=").append(value);
      } 
    } 
    return connString.toString();
  }
}
