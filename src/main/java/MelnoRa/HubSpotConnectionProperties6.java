/*
 * Supplies a fixed catalogue of connection settings as one flat array of strings, built on the
 * first call to getProperties and then kept for the life of the object. Each setting takes
 * nineteen consecutive slots, so a reader walks the array in steps of nineteen rather than through
 * separate records. The static instance gives callers one ready object, and because the cache
 * belongs to each object, that object builds its table at most once. No setup call is needed
 * first: asking for the properties is what builds the table.
 */
package MelnoRa;

/**
 * Holds no setting values of its own and only answers with metadata rows. The class is
 * package-private, so its implicit constructor is too, and only code in MelnoRa can create more
 * instances. Each such instance builds and caches its own copy of the table.
 */
class HubSpotConnectionProperties6 implements PropertyMetadataSource {

	/**
	 * Created during class initialisation, so it exists before any caller can reach it. The field
	 * is public and not final, so code in the package can assign another object to it. That object
	 * starts with an empty cache and builds its own table on its first getProperties call.
	 */
	public static HubSpotConnectionProperties6 instance = new HubSpotConnectionProperties6();

	/**
	 * Null until the first getProperties call, then the full table. Nothing in this class clears
	 * it, so every later call reuses the same array. It is read and written only inside the
	 * synchronized method, so the object's monitor, not volatile, makes the built array visible to
	 * other threads.
	 */
	private String[] cachedProperties;

	/**
	 * Returns the catalogue as a flat array in which the entry for the k-th setting starts at
	 * index 19*k. Within an entry, slot 0 is the key, slot 1 a spaced display label, slot 2 a type
	 * name (boolean, String or int), slot 3 the default as text, slot 4 a comma list of allowed
	 * values or empty, slot 5 a help sentence and slot 7 a group label such as Caching or Proxy.
	 * Defaults keep their own spelling, so boolean defaults appear as both False and false.
	 * Nothing here changes their case or expands placeholders such as %APPDATA%.
	 */
	@Override
	public synchronized String[] getProperties() {
		// Synchronisation makes this test and the assignment below a single step per call. Two
		// threads that arrive together before the table exists therefore cannot both build it: the
		// second finds it already set. In the entries that have a group, slot 11 usually holds one
		// number for the whole group (1 Authentication, 10 OAuth, 20 SSL, 25 Firewall, 26 Proxy,
		// 30 Logging, 35 Schema, 40 Caching, 51 Spark), and ungrouped entries hold 99 or empty.
		// Slot 10 usually holds a different number for each member of a group.
		if (cachedProperties != null) {
			// Every call after the first ends here and returns the same array object, not a copy.
			// A write into it by one caller is seen by every later caller of this instance.
			return cachedProperties;
		}

		// flat table, 19 fields per property
		cachedProperties = new String[] {

				"Archived", "Archived", "boolean", "False", "", "Specify whether to get archived or unarchived records.",
				"false", "", "true", "", "", "99", "", "", "", "Archived", "", "", "",

				"AuthScheme", "Auth Scheme", "String", "OAuth", "Auto,OAuth,PrivateAppToken",
				"The type of authentication to use when connecting to HubSpot.", "false", "Authentication", "true", "",
				"1", "1", "", "", "", "AuthScheme", "RequiredBasic", "", "",

				"AutoCache", "Auto Cache", "boolean", "false", "",
				"Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .",
				"false", "Caching", "true", "", "1", "40", "", "", "", "AutoCache", "", "", "",

				"BatchSize", "Batch Size", "int", "0", "", "The maximum size of each batch operation to submit.",
				"false", "", "true", "", "", "99", "", "", "", "BatchSize", "", "", "",

				"BrowsableSchemas", "Browsable Schemas", "String", "", "",
				"This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.",
				"false", "Schema", "true", "", "2", "35", "", "", "", "BrowsableSchemas", "", "", "",

				"CacheConnection", "Cache Connection", "String", "", "",
				"The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.",
				"false", "Caching", "true", "", "5", "40", "", "", "", "CacheConnection", "", "", "",

				"CacheDriver", "Cache Driver", "String", "", "", "The database driver used to cache data.", "false",
				"Caching", "true", "", "3", "40", "", "", "", "CacheDriver", "", "", "",

				"CacheLocation", "Cache Location", "String", "%APPDATA%\\ExampleVendor\\HubSpot Data Provider", "",
				"Specifies the path to the cache when caching to a file.", "false", "Caching", "true", "", "10", "40",
				"", "", "FOLDERSELECTOR", "CacheLocation", "", "", "",

				"CacheMetadata", "Cache Metadata", "boolean", "false", "",
				"This property determines whether or not to cache the table metadata to a file store.", "false",
				"Caching", "true", "", "20", "40", "", "", "", "CacheMetadata", "", "", "",

				"CacheTolerance", "Cache Tolerance", "int", "600", "",
				"The tolerance for stale data in the cache specified in seconds when using AutoCache .", "false",
				"Caching", "true", "", "15", "40", "", "", "", "CacheTolerance", "", "", "",

				"CallbackURL", "Callback URL", "String", "", "",
				"The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.",
				"false", "OAuth", "true", "", "15", "10", "AuthScheme=OAuth,OAuth2,AzureAD", "", "CATORDINAL=1",
				"CallbackURL", "", "", "",

				"CallPropertiesFile", "Call Properties File", "String", "", "",
				"A file or value with a comma separated list of properties to select from HubSpot for the Calls table.",
				"false", "", "true", "", "", "99", "", "", "", "CallPropertiesFile", "", "", "",

				"ColumnSizes", "Column Sizes", "String", "", "", "A file with a name=value comma separated list of column sizes.",
				"false", "", "true", "", "", "99", "", "", "", "ColumnSizes", "", "", "",

				"CompanyPropertiesFile", "Company Properties File", "String", "", "",
				"A file with a comma separated list of properties to select from HubSpot for the Companies table.",
				"false", "", "true", "", "", "99", "", "", "", "CompanyPropertiesFile", "", "", "",

				"ConnectionLifeTime", "Connection Life Time", "int", "0", "",
				"The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.",
				"false", "", "true", "", "", "99", "", "", "", "ConnectionLifeTime", "", "", "",

				"ConnectOnOpen", "Connect On Open", "boolean", "false", "",
				"This property specifies whether to connect to the HubSpot when the connection is opened.", "false", "",
				"true", "", "", "99", "", "", "", "ConnectOnOpen", "", "", "",

				"ContactPropertiesFile", "Contact Properties File", "String", "", "",
				"A file with a comma separated list of properties to select from HubSpot for the Contacts table.",
				"false", "", "true", "", "", "99", "", "", "", "ContactPropertiesFile", "", "", "",

				"DealPropertiesFile", "Deal Properties File", "String", "", "",
				"A file with a comma separated list of properties to select from HubSpot for the Deals table.", "false",
				"", "true", "", "", "99", "", "", "", "DealPropertiesFile", "", "", "",

				"EmailPropertiesFile", "Email Properties File", "String", "", "",
				"A file or value with a comma separated list of properties to select from HubSpot for the Emails table.",
				"false", "", "true", "", "", "99", "", "", "", "EmailPropertiesFile", "", "", "",

				"ExpandAssociations", "Expand Associations", "boolean", "False", "",
				"Specify whether to expand or not the object Associations tables.", "false", "", "true", "", "", "99",
				"Schema=HubSpotV3", "", "", "ExpandAssociations", "UnrequiredBasic", "", "",

				"FeedbackSubmissionPropertiesFile", "Feedback Submission Properties File", "String", "", "",
				"A file or value with a comma separated list of properties to select from HubSpot for the FeedbackSubmissions table.",
				"false", "", "true", "", "", "99", "", "", "", "FeedbackSubmissionPropertiesFile", "", "", "",

				"FirewallPassword", "Firewall Password", "String", "", "",
				"A password used to authenticate to a proxy-based firewall.", "false", "Firewall", "true", "PASSWORD",
				"5", "25", "", "", "", "FirewallPassword", "", "", "",

				"FirewallPort", "Firewall Port", "int", "0", "", "The TCP port for a proxy-based firewall.", "false",
				"Firewall", "true", "", "3", "25", "", "", "", "FirewallPort", "", "", "",

				"FirewallServer", "Firewall Server", "String", "", "",
				"The name or IP address of a proxy-based firewall.", "false", "Firewall", "true", "", "2", "25", "", "",
				"", "FirewallServer", "", "", "",

				"FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5",
				"The protocol used by a proxy-based firewall.", "false", "Firewall", "true", "", "1", "25", "", "", "",
				"FirewallType", "", "", "",

				"FirewallUser", "Firewall User", "String", "", "",
				"The user name to use to authenticate with a proxy-based firewall.", "false", "Firewall", "true", "", "4",
				"25", "", "", "", "FirewallUser", "", "", "",

				"GenerateSchemaFiles", "Generate Schema Files", "String", "Never", "Never,OnUse,OnStart,OnCreate",
				"Indicates the user preference as to when schemas should be generated and saved.", "false", "", "true",
				"", "", "99", "", "", "", "GenerateSchemaFiles", "", "", "",

				"GoalPropertiesFile", "Goal Properties File", "String", "", "",
				"A file or value with a comma separated list of properties to select from HubSpot for the Goals table.",
				"false", "", "true", "", "", "99", "", "", "", "GoalPropertiesFile", "", "", "",

				"IncludeCustomTables", "Include Custom Tables", "boolean", "True", "",
				"Specify whether to get Custom HubSpot Objects or not.", "false", "", "true", "", "", "99",
				"Schema=HubSpotV3", "", "", "IncludeCustomTables", "UnrequiredBasic", "", "",

				"InitiateOAuth", "Initiate OAuth", "String", "GETANDREFRESH", "OFF,GETANDREFRESH,REFRESH",
				"Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.",
				"false", "OAuth", "true", "", "1", "10", "AuthScheme=OAuth", "", "CATORDINAL=1", "InitiateOAuth", "",
				"", "",

				"LineItemPropertiesFile", "Line Item Properties File", "String", "", "",
				"A file or value with a comma separated list of properties to select from HubSpot for the LineItems table.",
				"false", "", "true", "", "", "99", "", "", "", "LineItemPropertiesFile", "", "", "",

				"Location", "Location", "String", "%APPDATA%\\ExampleVendor\\HubSpot Data Provider\\Schema", "",
				"A path to the directory that contains the schema files defining tables, views, and stored procedures.",
				"false", "Schema", "true", "", "1", "35", "", "", "DEFAULT FOLDERSELECTOR", "Location", "", "", "",

				"Logfile", "Logfile", "String", "", "", "A filepath which designates the name and location of the log file.",
				"false", "Logging", "true", "", "1", "30", "", "", "FILESELECTOR", "Logfile", "", "", "",

				"LogModules", "Log Modules", "String", "", "", "Core modules to be included in the log file.", "false",
				"Logging", "true", "", "6", "30", "", "", "", "LogModules", "", "", "",

				"MaxLogFileCount", "Max Log File Count", "int", "-1", "",
				"A string specifying the maximum file count of log files.", "false", "Logging", "true", "", "11", "30",
				"", "", "", "MaxLogFileCount", "", "", "",

				"MaxLogFileSize", "Max Log File Size", "String", "100MB", "",
				"A string specifying the maximum size in bytes for a log file (for example, 10 MB).", "false", "Logging",
				"true", "", "10", "30", "", "", "", "MaxLogFileSize", "", "", "",

				"MaxRows", "Max Rows", "int", "-1", "",
				"Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.",
				"false", "", "true", "", "", "99", "", "", "", "MaxRows", "", "", "",

				"MeetingPropertiesFile", "Meeting Properties File", "String", "", "",
				"A file or value with a comma separated list of properties to select from HubSpot for the Meetings table.",
				"false", "", "true", "", "", "99", "", "", "", "MeetingPropertiesFile", "", "", "",

				"NotePropertiesFile", "Note Properties File", "String", "", "",
				"A file or value with a comma separated list of properties to select from HubSpot for the Notes table.",
				"false", "", "true", "", "", "99", "", "", "", "NotePropertiesFile", "", "", "",

				"NumberColumnMode", "Number Column Mode", "String", "DECIMAL", "DOUBLE,DECIMAL,STRING",
				"Specifies how to handle detected number columns.", "false", "", "true", "", "", "99", "", "", "",
				"NumberColumnMode", "", "", "",

				"OAuthAccessToken", "OAuth Access Token", "String", "", "", "The access token for connecting using OAuth.",
				"false", "OAuth", "true", "SENSITIVE", "5", "10", "AuthScheme=PrivateAppToken", "true",
				"OAUTHREQ UNREQUIREDJITTERBIT CATORDINAL=1", "OAuthAccessToken", "RequiredBasic", "", "false",

				"OAuthClientId", "OAuth Client Id", "String", "", "",
				"The client Id assigned when you register your application with an OAuth authorization server.", "false",
				"OAuth", "true", "", "3", "10",
				"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "",
				"OAUTHFIELD UNREQUIREDJITTERBIT CATORDINAL=1", "OAuthClientId", "", "", "",

				"OAuthClientSecret", "OAuth Client Secret", "String", "", "",
				"The client secret assigned when you register your application with an OAuth authorization server.",
				"false", "OAuth", "true", "SENSITIVE", "4", "10",
				"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal", "",
				"OAUTHFIELD UNREQUIREDJITTERBIT CATORDINAL=1", "OAuthClientSecret", "", "", "",

				"OAuthExpiresIn", "OAuth Expires In", "String", "", "", "The lifetime in seconds of the OAuth AccessToken.",
				"false", "OAuth", "true", "", "37", "10", "AuthScheme=OAuth", "true",
				"CATORDINAL=1 UNREQUIREDJITTERBIT", "OAuthExpiresIn", "", "", "false",

				"OAuthOptionalScopes", "OAuth Optional Scopes", "String",
				"content social automation files forms timeline e-commerce business-intelligence integration-sync tickets sales-email-read crm.objects.custom.read crm.schemas.custom.read crm.objects.feedback_submissions.read crm.schemas.deals.read crm.objects.owners.read crm.objects.contacts.write crm.objects.companies.write crm.lists.write crm.objects.companies.read crm.lists.read crm.objects.deals.read crm.schemas.contacts.read crm.objects.deals.write crm.schemas.companies.read",
				"", "A comma-separated set of optional scopes that give you permissions to your HubSpot account.", "false",
				"Authentication", "true", "", "4", "1", "", "", "", "OAuthOptionalScopes", "", "", "",

				"OAuthRefreshToken", "OAuth Refresh Token", "String", "", "",
				"The OAuth refresh token for the corresponding OAuth access token.", "false", "OAuth", "true",
				"SENSITIVE", "36", "10", "AuthScheme=OAuth", "true", "CATORDINAL=1 UNREQUIREDJITTERBIT",
				"OAuthRefreshToken", "", "", "false",

				"OAuthRequiredScopes", "OAuth Required Scopes", "String",
				"crm.lists.read crm.lists.write crm.objects.companies.read crm.objects.companies.write crm.objects.contacts.read crm.objects.contacts.write crm.objects.deals.read crm.objects.deals.write crm.objects.owners.read crm.schemas.deals.read crm.schemas.deals.write crm.schemas.companies.read crm.schemas.companies.write crm.schemas.contacts.read crm.schemas.contacts.write",
				"", "A comma-separated set of permissions that your Hubspot app needs access to.", "false",
				"Authentication", "true", "", "5", "1", "", "", "", "OAuthRequiredScopes", "", "", "",

				"OAuthSettingsLocation", "OAuth Settings Location", "String",
				"%APPDATA%\\ExampleVendor\\HubSpot Data Provider\\OAuthSettings.txt", "",
				"The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH . Alternatively, you can hold this location in memory by specifying a value starting with 'memory://'.",
				"false", "OAuth", "true", "", "10", "10", "AuthScheme=OAuth", "", "CATORDINAL=1 FILESELECTOR",
				"OAuthSettingsLocation", "", "", "",

				"OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "", "",
				"The Unix epoch timestamp in milliseconds when the current Access Token was created.", "false", "OAuth",
				"true", "", "40", "10", "AuthScheme=OAuth", "true", "CATORDINAL=1 UNREQUIREDJITTERBIT",
				"OAuthTokenTimestamp", "", "", "",

				"OAuthVerifier", "OAuth Verifier", "String", "", "",
				"The verifier code returned from the OAuth authorization URL.", "false", "OAuth", "true", "SENSITIVE", "30",
				"10", "AuthScheme=OAuth", "", "CATORDINAL=1", "OAuthVerifier", "", "", "false",

				"Offline", "Offline", "boolean", "false", "",
				"Use offline mode to get the data from the cache instead of the live source.", "false", "Caching",
				"true", "", "16", "40", "", "", "", "Offline", "", "", "",

				"Other", "Other", "String", "", "", "These hidden properties are used only in specific use cases.", "false",
				"", "true", "", "", "99", "", "", "", "Other", "", "", "",

				"Pagesize", "Pagesize", "int", "100", "",
				"The maximum number of results to return per page from HubSpot.", "false", "", "true", "", "", "", "", "",
				"", "Pagesize", "", "", "",

				"PoolIdleTimeout", "Pool Idle Timeout", "int", "60", "",
				"The allowed idle time for a connection before it is closed.", "false", "", "true", "", "", "99", "", "",
				"", "PoolIdleTimeout", "", "", "",

				"PoolMaxSize", "Pool Max Size", "int", "100", "", "The maximum connections in the pool.", "false", "",
				"true", "", "", "99", "", "", "", "PoolMaxSize", "", "", "",

				"PoolMinSize", "Pool Min Size", "int", "1", "", "The minimum number of connections in the pool.", "false",
				"", "true", "", "", "99", "", "", "", "PoolMinSize", "", "", "",

				"PoolWaitTime", "Pool Wait Time", "int", "60", "",
				"The max seconds to wait for an available connection.", "false", "", "true", "", "", "99", "", "", "",
				"PoolWaitTime", "", "", "",

				"ProductPropertiesFile", "Product Properties File", "String", "", "",
				"A file or value with a comma separated list of properties to select from HubSpot for the Products table.",
				"false", "", "true", "", "", "99", "", "", "", "ProductPropertiesFile", "", "", "",

				"ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY",
				"The authentication type to use to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "",
				"4", "26", "", "", "", "ProxyAuthScheme", "", "", "",

				"ProxyAutoDetect", "Proxy Auto Detect", "boolean", "False", "",
				"This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.",
				"false", "Proxy", "true", "", "1", "26", "", "", "", "ProxyAutoDetect", "", "", "",

				"ProxyExceptions", "Proxy Exceptions", "String", "", "",
				"A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .",
				"false", "Proxy", "true", "", "10", "26", "", "", "", "ProxyExceptions", "", "", "",

				"ProxyPassword", "Proxy Password", "String", "", "", "A password to be used to authenticate to the ProxyServer proxy.",
				"false", "Proxy", "true", "PASSWORD", "6", "26", "", "", "", "ProxyPassword", "", "", "",

				"ProxyPort", "Proxy Port", "int", "80", "", "The TCP port the ProxyServer proxy is running on.", "false",
				"Proxy", "true", "", "3", "26", "", "", "", "ProxyPort", "", "", "",

				"ProxyServer", "Proxy Server", "String", "", "",
				"The hostname or IP address of a proxy to route HTTP traffic through.", "false", "Proxy", "true", "", "2", "26",
				"", "", "", "ProxyServer", "", "", "",

				"ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL",
				"The SSL type to use when connecting to the ProxyServer proxy.", "false", "Proxy", "true", "", "7", "26",
				"", "", "", "ProxySSLType", "", "", "",

				"ProxyUser", "Proxy User", "String", "", "", "A user name to be used to authenticate to the ProxyServer proxy.",
				"false", "Proxy", "true", "", "5", "26", "", "", "", "ProxyUser", "", "", "",

				"PseudoColumns", "Pseudo Columns", "String", "", "",
				"This property indicates whether or not to include pseudo columns as columns to the table.", "false", "",
				"true", "", "", "99", "", "", "", "PseudoColumns", "", "", "",

				"QuotePropertiesFile", "Quote Properties File", "String", "", "",
				"A file or value with a comma separated list of properties to select from HubSpot for the Quotes table.",
				"false", "", "true", "", "", "99", "", "", "", "QuotePropertiesFile", "", "", "",

				"Readonly", "Readonly", "boolean", "false", "", "You can use this property to enforce read-only access to HubSpot from the provider.",
				"false", "", "true", "", "", "99", "", "", "", "Readonly", "", "", "",

				"RTK", "RTK", "String", "", "", "The runtime key used for licensing.", "false", "", "true", "", "", "99", "", "", "",
				"RTK", "", "", "",

				"Schema", "Schema", "String", "HubSpotV3", "HubSpot,HubSpotV3,HubSpotV4",
				"Specify the HubSpot API version to use. HUBSPOTV3 is the new API.", "true", "Authentication", "true", "",
				"3", "1", "", "", "", "Schema", "RequiredBasic", "", "",

				"SSLServerCert", "SSL Server Cert", "String", "", "",
				"The certificate to be accepted from the server when connecting using TLS/SSL.", "false", "SSL", "true",
				"SENSITIVE", "11", "20", "", "", "MULTILINE", "SSLServerCert", "", "", "",

				"Tables", "Tables", "String", "", "",
				"This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.",
				"false", "Schema", "true", "", "3", "35", "", "", "", "Tables", "", "", "",

				"TaskPropertiesFile", "Task Properties File", "String", "", "",
				"A file or value with a comma separated list of properties to select from HubSpot for the Tasks table.",
				"false", "", "true", "", "", "99", "", "", "", "TaskPropertiesFile", "", "", "",

				"TicketPropertiesFile", "Ticket Properties File", "String", "", "",
				"A file with a comma separated list of properties to select from HubSpot for the Tickets table.",
				"false", "", "true", "", "", "99", "", "", "", "TicketPropertiesFile", "", "", "",

				"Timeout", "Timeout", "int", "60", "",
				"The value in seconds until the timeout error is thrown, canceling the operation.", "false", "", "true", "",
				"", "99", "", "", "ASTERIABASIC", "Timeout", "", "", "",

				"UseConnectionPooling", "Use Connection Pooling", "boolean", "False", "",
				"This property enables connection pooling.", "false", "", "true", "", "", "99", "", "", "ASTERIABASIC",
				"UseConnectionPooling", "", "", "",

				"UseDisplayNames", "Use Display Names", "boolean", "True", "",
				"Boolean determining if the display names for the tables and columns should be used instead of the API names.",
				"false", "", "true", "", "", "99", "", "", "", "UseDisplayNames", "", "", "",

				"UseDropdownLabels", "Use Dropdown Labels", "boolean", "True", "",
				"Boolean determining if dropdown labels should be used instead of internal values for enums.", "false", "",
				"true", "", "", "99", "", "", "", "UseDropdownLabels", "", "", "",

				"UserDefinedViews", "User Defined Views", "String", "", "",
				"A filepath pointing to the JSON configuration file containing your custom views.", "false", "", "true", "",
				"", "", "", "", "", "UserDefinedViews", "", "", "",

				"UseSimpleNames", "Use Simple Names", "boolean", "False", "",
				"Boolean determining if simple names should be used for tables and columns.", "false", "", "true", "", "", "",
				"", "", "", "UseSimpleNames", "", "", "",

				"Verbosity", "Verbosity", "String", "1", "",
				"The verbosity level that determines the amount of detail included in the log file.", "false", "Logging", "true",
				"", "5", "30", "", "", "", "Verbosity", "", "", "",

				"Views", "Views", "String", "", "", "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.",
				"false", "Schema", "true", "", "4", "35", "", "", "", "Views", "", "", "",

				"AggregateFormat", "Aggregate Format", "String", "json", "json,xml", "", "false", "", "false", "", "", "99", "",
				"", "", "AggregateFormat", "", "", "",

				"AllowLoadLocalInfile", "Allow Load Local Infile", "String", "", "", "", "false", "", "false", "", "", "", "", "",
				"", "AllowLoadLocalInfile", "", "", "",

				"AllowLocalInfile", "Allow Local Infile", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"AllowLocalInfile", "", "", "",

				"AllowNormalizeBitAsBool", "Allow Normalize Bit As Bool", "boolean", "false", "", "", "false", "", "false", "",
				"", "", "", "", "", "AllowNormalizeBitAsBool", "", "", "",

				"AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "",
				"false", "", "", "", "", "", "", "AllowReadOnlyColumnsInUpdate", "", "", "",

				"AppendZeroSuffixToDecimal", "Append Zero Suffix To Decimal", "boolean", "True", "", "", "false", "", "false",
				"", "", "", "", "", "", "AppendZeroSuffixToDecimal", "", "", "",

				"BooleanAsBit", "Boolean As Bit", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "",
				"BooleanAsBit", "", "", "",

				"BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"BooleanColumnSize", "", "", "",

				"CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", "Caching", "false", "", "50",
				"40", "", "", "", "CacheCommandTimeout", "", "", "",

				"CacheDbHasPoolingEnabled", "Cache Db Has Pooling Enabled", "boolean", "false", "", "", "false", "", "false", "",
				"", "", "", "", "", "CacheDbHasPoolingEnabled", "", "", "",

				"CacheOptions", "Cache Options", "String", "", "", "", "false", "Caching", "false", "", "53", "40", "", "", "",
				"CacheOptions", "", "", "",

				"CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "", "25", "40", "", "", "",
				"CacheSchema", "", "", "",

				"CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", "Caching", "false", "", "54",
				"40", "", "", "", "CacheStatusConnection", "", "", "",

				"CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching", "false", "", "55", "40",
				"", "", "", "CacheStatusProvider", "", "", "",

				"CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching", "false", "", "56",
				"40", "", "", "", "CacheTransactionSize", "", "", "",

				"Charset", "Charset", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Charset", "", "", "",

				"CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "",
				"CheckPromptMode", "", "", "",

				"Class", "Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Class", "", "", "",

				"ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"ClientCulture", "", "", "",

				"ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"ConnectTimeout", "", "", "",

				"ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "",
				"", "ContentBidiFormatStr", "", "", "",

				"ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false", "", "", "", "", "",
				"", "ConvertDatetimeToGMT", "", "", "",

				"Culture", "Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Culture", "", "", "",

				"CustomizedDefaultCatalogName", "Customized Default Catalog Name", "String", "", "", "", "false", "", "false", "",
				"", "", "", "", "", "CustomizedDefaultCatalogName", "", "", "",

				"CustomizedDefaultSchemaName", "Customized Default Schema Name", "String", "", "", "", "false", "", "false", "",
				"", "", "", "", "", "CustomizedDefaultSchemaName", "", "", "",

				"CustomizedLog", "Customized Log", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"CustomizedLog", "", "", "",

				"Database", "Database", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Database", "", "", "",

				"DateStringFormat", "Date String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"DateStringFormat", "", "", "",

				"DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "",
				"", "DateTimeStringFormat", "", "", "",

				"DbTable", "Db Table", "String", "", "", "", "false", "Spark", "false", "", "1", "51", "", "", "", "DbTable", "",
				"", "",

				"DefaultBinarySize", "Default Binary Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"DefaultBinarySize", "", "", "",

				"DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"DefaultColumnSize", "", "", "",

				"DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "", "false", "", "", "",
				"", "", "", "DefaultDecimalPrecision", "", "", "",

				"DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"DefaultDecimalScale", "", "", "",

				"DefaultLongVarcharColumnSize", "Default Long Varchar Column Size", "String", "", "", "", "false", "", "false", "",
				"", "", "", "", "", "DefaultLongVarcharColumnSize", "", "", "",

				"DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "",
				"", "DefaultTimestampScale", "", "", "",

				"DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"DisableTelemetry", "", "", "",

				"Driver", "Driver", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Driver", "", "", "",

				"DriverConfigOnly", "Driver Config Only", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"DriverConfigOnly", "", "", "",

				"EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"EmptyDateValue", "", "", "",

				"EnabledScriptTypes", "Enabled Script Types", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "",
				"EnabledScriptTypes", "", "", "",

				"EnableExecSpSchemaOnlyQuery", "Enable Exec Sp Schema Only Query", "boolean", "false", "", "", "false", "", "false",
				"", "", "", "", "", "", "EnableExecSpSchemaOnlyQuery", "", "", "",

				"EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", "false", "", "false",
				"", "", "", "", "", "", "EnableLooseCriteriaEvaluation", "", "", "",

				"EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "",
				"", "EnableMultipeSyncs", "", "", "",

				"EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", "false", "",
				"false", "", "", "", "", "", "", "EnablePowerBICriteriaModifier", "", "", "",

				"EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncAlgo", "", "", "",

				"EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncIV", "", "", "",

				"EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncKey", "", "", "",

				"EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncKeyLen", "", "", "",

				"ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "boolean", "False", "", "", "false", "", "false", "", "", "",
				"", "", "", "ExcludeEmbeddedSchemas", "", "", "",

				"ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "boolean", "True", "", "", "false", "", "false", "",
				"", "", "", "", "", "ExecuteStoredProcForSchema", "", "", "",

				"FetchSize", "Fetch Size", "int", "", "", "", "false", "Spark", "false", "", "3", "51", "", "", "", "FetchSize", "",
				"", "",

				"FormSubmissionMode", "Form Submission Mode", "String", "", "all,none,newest,oldest", "", "false", "", "false", "",
				"", "99", "", "", "", "FormSubmissionMode", "", "", "",

				"HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "false", "", "", "false", "", "false", "",
				"", "", "", "", "", "HideConnectionStringInLog", "", "", "",

				"HideCustomerDataInExceptions", "Hide Customer Data In Exceptions", "boolean", "false", "", "", "false", "", "false",
				"", "", "", "", "", "", "HideCustomerDataInExceptions", "", "", "",

				"HideProperties", "Hide Properties", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "",
				"HideProperties", "", "", "",

				"IdentifierQuoteString", "Identifier Quote String", "String", "", "", "", "false", "", "false", "", "", "", "", "",
				"", "IdentifierQuoteString", "", "", "",

				"IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"IgnoreTypeErrors", "", "", "",

				"IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IgnoreTypes",
				"", "", "",

				"IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"IncludeSynonyms", "", "", "",

				"InvariantDecimalString", "Invariant Decimal String", "boolean", "False", "", "", "false", "", "false", "", "", "",
				"", "", "", "InvariantDecimalString", "", "", "",

				"Jar", "Jar", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Jar", "", "", "",

				"JavaTrustStorePassword", "Java Trust Store Password", "String", "", "", "", "false", "", "false", "", "", "", "",
				"", "", "JavaTrustStorePassword", "", "", "",

				"JavaTrustStorePath", "Java Trust Store Path", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"JavaTrustStorePath", "", "", "",

				"JavaTrustStoreProvider", "Java Trust Store Provider", "String", "", "", "", "false", "", "false", "", "", "", "",
				"", "", "JavaTrustStoreProvider", "", "", "",

				"JavaTrustStoreType", "Java Trust Store Type", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"JavaTrustStoreType", "", "", "",

				"JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false", "", "", "", "", "",
				"", "JdbcDriverClassName", "", "", "",

				"JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JdbcURL", "", "", "",

				"LogPrefix", "Log Prefix", "String", "", "", "", "false", "Logging", "false", "", "20", "30", "", "", "", "LogPrefix",
				"", "", "",

				"MaxBinarySize", "Max Binary Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxBinarySize",
				"", "", "",

				"MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"MaxKeyColumnSize", "", "", "",

				"MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxPrecision",
				"", "", "",

				"MaxThreads", "Max Threads", "String", "5", "", "", "false", "", "false", "", "", "", "", "", "", "MaxThreads", "",
				"", "",

				"MaxURLLength", "Max URL Length", "int", "2000", "", "", "false", "", "false", "", "", "99", "", "", "",
				"MaxURLLength", "", "", "",

				"MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "",
				"", "MetadataBidiFormatStr", "", "", "",

				"MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"MinimumDateTime", "", "", "",

				"OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "60", "10", "",
				"", "", "OAuthEncryptKey", "", "", "",

				"OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"OdaDriverClass", "", "", "",

				"OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaJndiName", "",
				"", "",

				"OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "",
				"OdaPassword", "", "", "",

				"OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"OdaPropertyConfigId", "", "", "",

				"OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaURL", "", "", "",

				"OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaUser", "", "", "",

				"OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "", "OEMKey", "", "",
				"",

				"Password", "Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", "Password", "",
				"", "",

				"PLI", "PLI", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "", "PLI", "", "", "",

				"PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"PreferredDateFormats", "", "", "",

				"PreferredTimeFormats", "Preferred Time Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"PreferredTimeFormats", "", "", "",

				"PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "", "", "", "", "",
				"FILESELECTOR", "PreloadDataLocation", "", "", "",

				"Prompt", "Prompt", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Prompt", "", "", "",

				"ProviderPermissions", "Provider Permissions", "String", "All", "", "", "false", "", "false", "", "", "", "", "", "",
				"ProviderPermissions", "", "", "",

				"PWD", "PWD", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", "PWD", "", "", "",

				"Query", "Query", "String", "", "", "", "false", "Spark", "false", "", "2", "51", "", "", "", "Query", "", "", "",

				"QueryCache", "Query Cache", "String", "", "", "", "false", "Caching", "false", "", "57", "40", "", "", "", "QueryCache",
				"", "", "",

				"RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"RemarksReporting", "", "", "",

				"ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "false", "", "", "false", "", "false",
				"", "", "", "", "", "", "ReplaceInvalidDatesWithNull", "", "", "",

				"ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null", "boolean", "false", "", "", "false", "", "false",
				"", "", "", "", "", "", "ReplaceInvalidTypesWithNull", "", "", "",

				"ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "false", "", "", "false", "Caching",
				"false", "", "58", "40", "", "", "", "ReplicateIgnoreDeletedErrors", "", "", "",

				"ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", "Caching", "false", "", "59", "40", "", "",
				"", "ReplicateInterval", "", "", "",

				"ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", "Caching", "false", "", "60", "40", "",
				"", "", "ReplicateStartDate", "", "", "",

				"ReportMetadataExceptions", "Report Metadata Exceptions", "boolean", "False", "", "", "false", "", "false", "", "",
				"", "", "", "", "ReportMetadataExceptions", "", "", "",

				"RetryStatusCodes", "Retry Status Codes", "String", "500", "", "", "false", "", "false", "", "", "99", "", "", "",
				"RetryStatusCodes", "", "", "",

				"ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"ReturnCatalog", "", "", "",

				"ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnSchema",
				"", "", "",

				"ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"ReturnViewsAsTables", "", "", "",

				"SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false", "", "", "", "", "",
				"", "SchemaCacheDuration", "", "", "",

				"Scope", "Scope", "String", "", "", "", "false", "OAuth", "false", "", "16", "10", "AuthScheme=OAuth", "", "", "Scope",
				"", "", "",

				"SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "SelectMethod",
				"", "", "",

				"SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"SetBigStringTryClob", "", "", "",

				"ShowListMemberships", "Show List Memberships", "boolean", "True", "", "", "false", "", "false", "", "", "99", "",
				"", "", "ShowListMemberships", "", "", "",

				"SQLDBMSName", "SQLDBMS Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "SQLDBMSName", "",
				"", "",

				"SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "MULTILINE", "SSLCert",
				"", "", "",

				"SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false", "", "false", "", "", "",
				"", "", "", "SupportAccessLinkedMode", "", "", "",

				"SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "", "", "false", "", "false", "", "", "99", "", "",
				"", "SupportEnhancedSQL", "", "", "",

				"SupportNativeDataType", "Support Native Data Type", "boolean", "False", "", "", "false", "", "false", "", "", "",
				"", "", "", "SupportNativeDataType", "", "", "",

				"SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", "", "false",
				"", "false", "", "", "", "", "", "", "SupportsCatalogsInTableDefinitions", "", "", "",

				"SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", "", "false", "",
				"false", "", "", "", "", "", "", "SupportsSchemasInTableDefinitions", "", "", "",

				"TestConnectionService", "Test Connection Service", "String", "contacts", "", "", "false", "", "false", "", "", "99",
				"", "", "", "TestConnectionService", "", "", "",

				"TestPooledConnection", "Test Pooled Connection", "boolean", "false", "", "", "false", "", "false", "", "", "99", "",
				"", "", "TestPooledConnection", "", "", "",

				"ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"ThrowsKeyNotFound", "", "", "",

				"TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"TimeStringFormat", "", "", "",

				"TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "",
				"", "TransactionAsBatch", "", "", "",

				"UID", "UID", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UID", "", "", "",

				"URL", "URL", "String", "", "", "", "false", "Authentication", "false", "", "1", "1", "", "", "", "URL", "", "", "",

				"UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false", "", "false", "", "",
				"", "", "", "", "UseCacheInAccessLinkedMode", "", "", "",

				"UseColumnLabelAsColumnName", "Use Column Label As Column Name", "boolean", "false", "", "", "false", "", "false", "",
				"", "", "", "", "", "UseColumnLabelAsColumnName", "", "", "",

				"UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", "", "false", "", "false", "", "", "", "",
				"", "", "UseInternalSecurityAPI", "", "", "",

				"UsePlatformSSLValidator", "Use Platform SSL Validator", "boolean", "", "", "", "false", "", "false", "", "", "", "",
				"", "", "UsePlatformSSLValidator", "", "", "",

				"User", "User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "User", "", "", "",

				"UserAgent", "User Agent", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UserAgent", "", "", "",

				"Username", "Username", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Username", "", "", "",

				"UserViewsSchemaName", "User Views Schema Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
				"UserViewsSchemaName", "", "", "",

				"ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "boolean", "False", "", "", "false", "",
				"false", "", "", "", "", "", "", "ValidateStoredProcedureParameters", "", "", "",

				"WebServerTimeout", "Web Server Timeout", "int", "120", "", "", "false", "OAuth", "false", "", "", "", "", "", "",
				"WebServerTimeout", "", "", ""

		};
		// Worked example: AuthScheme is the second entry, so it fills indices 19 to 37. Index 22
		// holds its default OAuth, index 23 its allowed values Auto,OAuth,PrivateAppToken, and
		// index 26 its group Authentication. The array length must stay a multiple of nineteen,
		// because an entry with eighteen or twenty strings shifts every entry after it. The
		// remaining slots hold text flags: slot 9 holds PASSWORD, SENSITIVE or empty, slot 12 a
		// condition such as AuthScheme=OAuth or Schema=HubSpotV3, and slot 14 space-separated tags
		// such as FILESELECTOR or CATORDINAL=1.
		return cachedProperties;
	}

}
