/*
 * Implements a JDBC driver for HubSpot. It registers itself with DriverManager when the class
 * loads, decides which URLs it serves, and turns a URL plus Properties into a HubSpotConnection.
 * connect normalises property names and fills defaults, either built in or taken from an alias
 * descriptor. It then overlays the settings decoded from the text after the URL prefix and passes
 * the merged table to ConnectionFactory, which builds the ProviderSession. getPropertyInfo
 * describes every supported setting for tools, preferring values written in the URL over the
 * caller's Properties and literal defaults. A static runtime key set through setRTK is shared by
 * all connections and fills the rtk setting when none is given.
 */
package cdata.jdbc.hubspot;

import MelnoRa.AbstractDriver;
import MelnoRa.ConfigKey;
import MelnoRa.ConnectionFactory;
import MelnoRa.ErrorCodes;
import MelnoRa.LicenseCheck;
import MelnoRa.LogCategory;
import MelnoRa.ProductInfo;
import MelnoRa.ProviderDescriptors;
import MelnoRa.ProviderRegistry;
import MelnoRa.ProviderSession;
import MelnoRa.PropertyCursor;
import MelnoRa.QueryLogger;
import MelnoRa.SettingsCodec;
import MelnoRa.StringUtil;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Extends AbstractDriver. registerKey, called from connect, is not declared in this class and so
 * is inherited from AbstractDriver.
 */
public class HubSpotDriver extends AbstractDriver implements Driver {
	/**
	 * Alias names that may come before either driver prefix, read once when the class loads. Every
	 * loop over this array starts at index 1, so the entry at index 0 is never compared. A
	 * matching URL has the form alias, colon, prefix, settings; with an alias abc that is
	 * abc:jdbc:hubspot:x=1.
	 */
	private static final String[] urlAliases = ProviderDescriptors.aliases;

	/**
	 * Process-wide runtime key, null until setRTK is called. connect copies it into the rtk
	 * setting only when the merged settings lack a non-empty rtk. getRTK returns it before falling
	 * back to LicenseCheck.readKey.
	 */
	private static String runtimeKey = null;

	static {
		// Set first, before any driver instance exists, so the locale is already in place when the
		// constructor and DriverManager registration run below.
		ErrorCodes.setLocale("en");
		try {
			// Registering from the static block means that loading the class is enough for
			// DriverManager to find this driver. Any failure is swallowed, so class loading still
			// succeeds but the driver stays unregistered.
			DriverManager.registerDriver(new HubSpotDriver()); 
		} catch (Exception e) {}
	}

	/**
	 * Adds nothing to AbstractDriver's constructor. getRTK also builds a throwaway instance here,
	 * only to reach the Class object.
	 */
	public HubSpotDriver() throws SQLException {
		super();
	}

	/**
	 * Stores the key for every later connect and getRTK call in this class loader. Passing null
	 * restores the LicenseCheck fallback in getRTK and stops connect from injecting a key.
	 */
	public static void setRTK(String rtk) {
		HubSpotDriver.runtimeKey = rtk;
	}

	/**
	 * Resolves the runtime key in this order: the value from setRTK, then whatever
	 * LicenseCheck.readKey returns for this driver class, then the empty string. Callers therefore
	 * never receive null. The readKey result is not cached, so each call made before setRTK
	 * repeats the lookup.
	 */
	public static String getRTK() throws Exception {
	    String key = HubSpotDriver.runtimeKey;
	    if (key == null)
        {
        	// A one-element array handed to readKey; nothing in this method reads it afterwards.
        	int[] licenseType = new int[1];
        	// The class argument comes from a fresh instance, so an exception thrown by the
        	// constructor surfaces as this method's exception.
        	key = LicenseCheck.readKey(13, new HubSpotDriver().getClass(), licenseType);
        }

	    // A missing key becomes the empty string, so callers can compare or pass it on without a
	    // null check.
	    if (key == null)
        {
	        key = "";
        }

	    return key;
	}

	/**
	 * Treats a return value of 0 from LicenseCheck.check as acceptance and any other code as
	 * rejection. No class is passed for this check, unlike readKey in getRTK.
	 */
	public static boolean checkRTK(String rtk)
	{
		boolean ret = false;
		if(LicenseCheck.check(13, null, rtk) == 0) { ret = true; }
		return ret;
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		// A setting that stops the bare jdbc:hubspot: prefix from being accepted when it parses as
		// true, ignoring case. Any other value, including the default "false", keeps both
		// prefixes. It is read on each call, so a change applies to the next check.
		boolean useCDataPrefix = Boolean.parseBoolean(StringUtil.getSetting("cdata.jdbc.useCDataPrefixOnly", "false"));
		
		// Null or empty URLs are refused with false rather than an exception, which lets
		// DriverManager go on to other registered drivers.
		if (url == null || url.isEmpty()) {
			return false;
		} else {
			String lowercaseUrl = url.toLowerCase();
			
			// The long prefix is always accepted; the short jdbc:hubspot: prefix only while the
			// prefix-only setting is off.
			if (lowercaseUrl.startsWith("jdbc:cdata:hubspot:")
					|| (!useCDataPrefix && lowercaseUrl.startsWith("jdbc:hubspot:"))) {
				return true;
			}
			
			// Alias forms accept both prefixes whatever the prefix-only setting says. With an
			// alias abc, abc:jdbc:hubspot:x is accepted even when the setting is true.
			for (int i = 1; i < urlAliases.length; i++) {
				if (lowercaseUrl.startsWith(urlAliases[i] + ":" + "jdbc:cdata:hubspot:")
						|| lowercaseUrl.startsWith(urlAliases[i] + ":" + "jdbc:hubspot:")) {
					return true;
				}
			}
			
			// Anything else is left for other drivers, and connect returns null for the same URL.
			return false;
		}
	}

	/**
	 * Runs the full connect path with no caller properties, so every setting comes from the URL
	 * text or from the defaults.
	 */
	public Connection connect(String url) throws SQLException {
		// convenience version that allows no properties to be added
		Properties empty = new Properties();
		return connect(url, empty);
	}

	/**
	 * Builds a fresh list of additional setting names on every call, each already lowercase.
	 * connect adds them to the set of known names. It copies one into the session settings only
	 * when the caller supplied it, since no default is passed for these names. They must stay
	 * lowercase because they are compared against keys that have already been sanitized and
	 * lowercased.
	 */
	private static ArrayList<String> getExtraPropertyNames() {
		ArrayList<String> extraPropertyNames = new ArrayList<String>();
		extraPropertyNames.add("aggregateformat");
		extraPropertyNames.add("allowloadlocalinfile");
		extraPropertyNames.add("allowlocalinfile");
		extraPropertyNames.add("allownormalizebitasbool");
		extraPropertyNames.add("allowreadonlycolumnsinupdate");
		extraPropertyNames.add("appendzerosuffixtodecimal");
		extraPropertyNames.add("booleanasbit");
		extraPropertyNames.add("booleancolumnsize");
		extraPropertyNames.add("cachecommandtimeout");
		extraPropertyNames.add("cachedbhaspoolingenabled");
		extraPropertyNames.add("cacheoptions");
		extraPropertyNames.add("cacheschema");
		extraPropertyNames.add("cachestatusconnection");
		extraPropertyNames.add("cachestatusprovider");
		extraPropertyNames.add("cachetransactionsize");
		extraPropertyNames.add("charset");
		extraPropertyNames.add("checkpromptmode");
		extraPropertyNames.add("class");
		extraPropertyNames.add("clientculture");
		extraPropertyNames.add("connecttimeout");
		extraPropertyNames.add("contentbidiformatstr");
		extraPropertyNames.add("convertdatetimetogmt");
		extraPropertyNames.add("culture");
		extraPropertyNames.add("customizeddefaultcatalogname");
		extraPropertyNames.add("customizeddefaultschemaname");
		extraPropertyNames.add("customizedlog");
		extraPropertyNames.add("database");
		extraPropertyNames.add("datestringformat");
		extraPropertyNames.add("datetimestringformat");
		extraPropertyNames.add("dbtable");
		extraPropertyNames.add("defaultbinarysize");
		extraPropertyNames.add("defaultcolumnsize");
		extraPropertyNames.add("defaultdecimalprecision");
		extraPropertyNames.add("defaultdecimalscale");
		extraPropertyNames.add("defaultlongvarcharcolumnsize");
		extraPropertyNames.add("defaulttimestampscale");
		extraPropertyNames.add("disabletelemetry");
		extraPropertyNames.add("driver");
		extraPropertyNames.add("driverconfigonly");
		extraPropertyNames.add("emptydatevalue");
		extraPropertyNames.add("enabledscripttypes");
		extraPropertyNames.add("enableexecspschemaonlyquery");
		extraPropertyNames.add("enableloosecriteriaevaluation");
		extraPropertyNames.add("enablemultipesyncs");
		extraPropertyNames.add("enablepowerbicriteriamodifier");
		extraPropertyNames.add("encalgo");
		extraPropertyNames.add("enciv");
		extraPropertyNames.add("enckey");
		extraPropertyNames.add("enckeylen");
		extraPropertyNames.add("excludeembeddedschemas");
		extraPropertyNames.add("executestoredprocforschema");
		extraPropertyNames.add("fetchsize");
		extraPropertyNames.add("formsubmissionmode");
		extraPropertyNames.add("hideconnectionstringinlog");
		extraPropertyNames.add("hidecustomerdatainexceptions");
		extraPropertyNames.add("hideproperties");
		extraPropertyNames.add("identifierquotestring");
		extraPropertyNames.add("ignoretypeerrors");
		extraPropertyNames.add("ignoretypes");
		extraPropertyNames.add("includesynonyms");
		extraPropertyNames.add("invariantdecimalstring");
		extraPropertyNames.add("jar");
		extraPropertyNames.add("javatruststorepassword");
		extraPropertyNames.add("javatruststorepath");
		extraPropertyNames.add("javatruststoreprovider");
		extraPropertyNames.add("javatruststoretype");
		extraPropertyNames.add("jdbcdriverclassname");
		extraPropertyNames.add("jdbcurl");
		extraPropertyNames.add("logprefix");
		extraPropertyNames.add("maxbinarysize");
		extraPropertyNames.add("maxkeycolumnsize");
		extraPropertyNames.add("maxprecision");
		extraPropertyNames.add("maxthreads");
		extraPropertyNames.add("maxurllength");
		extraPropertyNames.add("metadatabidiformatstr");
		extraPropertyNames.add("minimumdatetime");
		extraPropertyNames.add("oauthencryptkey");
		extraPropertyNames.add("odadriverclass");
		extraPropertyNames.add("odajndiname");
		extraPropertyNames.add("odapassword");
		extraPropertyNames.add("odapropertyconfigid");
		extraPropertyNames.add("odaurl");
		extraPropertyNames.add("odauser");
		extraPropertyNames.add("oemkey");
		extraPropertyNames.add("password");
		extraPropertyNames.add("pli");
		extraPropertyNames.add("preferreddateformats");
		extraPropertyNames.add("preferredtimeformats");
		extraPropertyNames.add("preloaddatalocation");
		extraPropertyNames.add("prompt");
		extraPropertyNames.add("providerpermissions");
		extraPropertyNames.add("pwd");
		extraPropertyNames.add("query");
		extraPropertyNames.add("querycache");
		extraPropertyNames.add("remarksreporting");
		extraPropertyNames.add("replaceinvaliddateswithnull");
		extraPropertyNames.add("replaceinvalidtypeswithnull");
		extraPropertyNames.add("replicateignoredeletederrors");
		extraPropertyNames.add("replicateinterval");
		extraPropertyNames.add("replicatestartdate");
		extraPropertyNames.add("reportmetadataexceptions");
		extraPropertyNames.add("retrystatuscodes");
		extraPropertyNames.add("returncatalog");
		extraPropertyNames.add("returnschema");
		extraPropertyNames.add("returnviewsastables");
		extraPropertyNames.add("schemacacheduration");
		extraPropertyNames.add("scope");
		extraPropertyNames.add("selectmethod");
		extraPropertyNames.add("setbigstringtryclob");
		extraPropertyNames.add("showlistmemberships");
		extraPropertyNames.add("sqldbmsname");
		extraPropertyNames.add("sslcert");
		extraPropertyNames.add("supportaccesslinkedmode");
		extraPropertyNames.add("supportenhancedsql");
		extraPropertyNames.add("supportnativedatatype");
		extraPropertyNames.add("supportscatalogsintabledefinitions");
		extraPropertyNames.add("supportsschemasintabledefinitions");
		extraPropertyNames.add("testconnectionservice");
		extraPropertyNames.add("testpooledconnection");
		extraPropertyNames.add("throwskeynotfound");
		extraPropertyNames.add("timestringformat");
		extraPropertyNames.add("transactionasbatch");
		extraPropertyNames.add("uid");
		extraPropertyNames.add("url");
		extraPropertyNames.add("usecacheinaccesslinkedmode");
		extraPropertyNames.add("usecolumnlabelascolumnname");
		extraPropertyNames.add("useinternalsecurityapi");
		extraPropertyNames.add("useplatformsslvalidator");
		extraPropertyNames.add("user");
		extraPropertyNames.add("useragent");
		extraPropertyNames.add("username");
		extraPropertyNames.add("userviewsschemaname");
		extraPropertyNames.add("validatestoredprocedureparameters");
		extraPropertyNames.add("webservertimeout");
		return extraPropertyNames;
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}

        //add valid connection key names here for validation. must be lowercase!
		HashSet<String> keyWords = new HashSet<String>();
		// The set is rebuilt on every connect. Its only use is to be handed to registerKey
		// together with each incoming key.
		keyWords.add("archived");
		keyWords.add("authscheme");
		keyWords.add("autocache");
		keyWords.add("batchsize");
		keyWords.add("browsableschemas");
		keyWords.add("cacheconnection");
		keyWords.add("cachedriver");
		keyWords.add("cachelocation");
		keyWords.add("cachemetadata");
		keyWords.add("cachetolerance");
		keyWords.add("callbackurl");
		keyWords.add("callpropertiesfile");
		keyWords.add("columnsizes");
		keyWords.add("companypropertiesfile");
		keyWords.add("connectionlifetime");
		keyWords.add("connectonopen");
		keyWords.add("contactpropertiesfile");
		keyWords.add("dealpropertiesfile");
		keyWords.add("emailpropertiesfile");
		keyWords.add("expandassociations");
		keyWords.add("feedbacksubmissionpropertiesfile");
		keyWords.add("firewallpassword");
		keyWords.add("firewallport");
		keyWords.add("firewallserver");
		keyWords.add("firewalltype");
		keyWords.add("firewalluser");
		keyWords.add("generateschemafiles");
		keyWords.add("goalpropertiesfile");
		keyWords.add("includecustomtables");
		keyWords.add("initiateoauth");
		keyWords.add("lineitempropertiesfile");
		keyWords.add("location");
		keyWords.add("logfile");
		keyWords.add("logmodules");
		keyWords.add("maxlogfilecount");
		keyWords.add("maxlogfilesize");
		keyWords.add("maxrows");
		keyWords.add("meetingpropertiesfile");
		keyWords.add("notepropertiesfile");
		keyWords.add("numbercolumnmode");
		keyWords.add("oauthaccesstoken");
		keyWords.add("oauthclientid");
		keyWords.add("oauthclientsecret");
		keyWords.add("oauthexpiresin");
		keyWords.add("oauthoptionalscopes");
		keyWords.add("oauthrefreshtoken");
		keyWords.add("oauthrequiredscopes");
		keyWords.add("oauthsettingslocation");
		keyWords.add("oauthtokentimestamp");
		keyWords.add("oauthverifier");
		keyWords.add("offline");
		keyWords.add("other");
		keyWords.add("pagesize");
		keyWords.add("poolidletimeout");
		keyWords.add("poolmaxsize");
		keyWords.add("poolminsize");
		keyWords.add("poolwaittime");
		keyWords.add("productpropertiesfile");
		keyWords.add("proxyauthscheme");
		keyWords.add("proxyautodetect");
		keyWords.add("proxyexceptions");
		keyWords.add("proxypassword");
		keyWords.add("proxyport");
		keyWords.add("proxyserver");
		keyWords.add("proxyssltype");
		keyWords.add("proxyuser");
		keyWords.add("pseudocolumns");
		keyWords.add("quotepropertiesfile");
		keyWords.add("readonly");
		keyWords.add("rtk");
		keyWords.add("schema");
		keyWords.add("sslservercert");
		keyWords.add("tables");
		keyWords.add("taskpropertiesfile");
		keyWords.add("ticketpropertiesfile");
		keyWords.add("timeout");
		keyWords.add("useconnectionpooling");
		keyWords.add("usedisplaynames");
		keyWords.add("usedropdownlabels");
		keyWords.add("userdefinedviews");
		keyWords.add("usesimplenames");
		keyWords.add("verbosity");
		keyWords.add("views");

		// The extra names join the known set. The same list is reused further down to copy any
		// caller-supplied extras into the session settings.
		ArrayList<String> extraPropertyNames = getExtraPropertyNames();
		for (String name : extraPropertyNames) {
			keyWords.add(name);
		}

		//parse the connection url and pull out connection information from hashtable
		PropertyCursor propertyCursor = null;

		// Receives everything after the recognised prefix. It stays empty when the URL is only a
		// prefix, for example the long prefix with nothing after it.
		String dsnName = "";
		boolean driverConfigOnly = false;
		// The config form must be tested before the plain long prefix, because a config URL also
		// starts with the long prefix. Tested second, it would leave config: inside dsnName and
		// never set driverConfigOnly.
		if (url.toLowerCase().startsWith("jdbc:cdata:hubspot:config:")) {
			// The prefix is matched on the lowercased URL but cut from the original URL, so the
			// settings text keeps the case the caller wrote.
			dsnName = url.substring("jdbc:cdata:hubspot:config:".length());
			driverConfigOnly = true;
		} else if (url.toLowerCase().startsWith("jdbc:cdata:hubspot:")
				&& url.length() > "jdbc:cdata:hubspot:".length()) {
			// The length test sends a URL that is exactly a prefix to the alias loop below.
			// Nothing matches there, so dsnName stays empty and an empty settings string is
			// decoded later.
			dsnName = url.substring("jdbc:cdata:hubspot:".length());
		} else if (url.toLowerCase().startsWith("jdbc:hubspot:")
				&& url.length() > "jdbc:hubspot:".length()) {
			dsnName = url.substring("jdbc:hubspot:".length());
		} else {
			String lowercaseUrl = url.toLowerCase();
			
			// For an alias URL the prefix is removed by length: the alias length, plus 13 or 19
			// for the short or long prefix, plus 1 for the colon after the alias. With alias abc
			// and abc:jdbc:hubspot:x=1 that is 3 + 13 + 1 = 17 characters, leaving x=1.
			for (int i = 1; i < urlAliases.length; i++) {
				if (lowercaseUrl.startsWith(urlAliases[i] + ":" + "jdbc:hubspot:")) {
					dsnName = url.substring(urlAliases[i].length() + 13 + 1);
					// The alias also selects a descriptor cursor, which later replaces the
					// built-in default list.
					propertyCursor = ProviderDescriptors.findDescriptor(urlAliases[i]);
					break;
				} else if (lowercaseUrl.startsWith(urlAliases[i] + ":" + "jdbc:cdata:hubspot:")) {
					// 19 is the length of the long prefix. The descriptor is looked up with the
					// alias exactly as it appears in the array.
					dsnName = url.substring(urlAliases[i].length() + 19 + 1);
					propertyCursor = ProviderDescriptors.findDescriptor(urlAliases[i]);
					break;
				}
			}
		}

		//sanitize connection properties - remove spaces and downcase
		Properties updatedInfo = new Properties();
		// connectionProps is the table the session is built from. rawConnectionProps holds only
		// the values the caller and the URL actually supplied, with no defaults, and is used just
		// for logging. updatedInfo is the caller's Properties under sanitized names and is handed
		// to the connection.
		Hashtable<String, Object> connectionProps = new Hashtable<String, Object>();
		Hashtable<String, Object> rawConnectionProps = new Hashtable<String, Object>();
		String key;
		// Caller Properties and defaults are applied only when ConnectionFactory has nothing
		// registered under dsnName. When lookup finds an entry, info is ignored and only the URL
		// settings below reach the session.
		if (ConnectionFactory.getInstance().lookup(dsnName) == null)
		{
			for (Iterator<Object> it = info.keySet().iterator(); it.hasNext();) {
				// Every key in info must be a String because of this cast. The cast runs before
				// the try block, so a failure escapes as ClassCastException instead of the wrapped
				// error used further down.
				key = (String) it.next();
				// Names lose their spaces and are lowercased; underscores are then removed unless
				// the name starts with _persist_. Initiate_OAuth becomes initiateoauth.
				// _Persist_Token becomes _persist_token, keeps its underscores and is not passed
				// to registerKey.
				String sanitizedKey = key.replace(" ", "").toLowerCase();
				if (!sanitizedKey.startsWith("_persist_")) {
					sanitizedKey = sanitizedKey.replace("_", "");
					registerKey(keyWords, sanitizedKey.toLowerCase());
				}
				// Two caller keys that normalise to the same name, such as Time Out and timeout,
				// both write here. The one visited last wins, and Properties iteration order is
				// not defined.
				updatedInfo.put(sanitizedKey, info.get(key));
				rawConnectionProps.put(sanitizedKey, info.get(key));
				// With an alias descriptor, every caller key, known or not, is copied straight
				// into the session settings. Without one, a caller key reaches them only if
				// putPropertyValue is asked for that name below.
				if (propertyCursor != null) {
					putValue(connectionProps, sanitizedKey, updatedInfo.get(sanitizedKey));
				}
			}
			
			if (propertyCursor != null) {
				while (propertyCursor.hasNext()) {
					// Each descriptor row supplies the setting name in field 0 and its default in
					// field 3. A caller value stored under the lowercased name wins, otherwise the
					// descriptor default applies. This loop uses up the cursor.
					putPropertyValue(connectionProps, propertyCursor.getField(0), updatedInfo, propertyCursor.getField(0).toLowerCase(), propertyCursor.getField(3));
				}
			} else {
				// Without a descriptor, these built-in defaults apply. Each call takes the
				// caller's value when the lowercase key is present, else the literal default.
				// getPropertyInfo repeats the same defaults, so the two lists must be changed
				// together.
				putPropertyValue(connectionProps, "Archived", updatedInfo, "archived", "False");
				putPropertyValue(connectionProps, "AuthScheme", updatedInfo, "authscheme", "Auto");
				putPropertyValue(connectionProps, "AutoCache", updatedInfo, "autocache", "false");
				putPropertyValue(connectionProps, "BatchSize", updatedInfo, "batchsize", "0");
				putPropertyValue(connectionProps, "BrowsableSchemas", updatedInfo, "browsableschemas", "");
				putPropertyValue(connectionProps, "CacheConnection", updatedInfo, "cacheconnection", "");
				putPropertyValue(connectionProps, "CacheDriver", updatedInfo, "cachedriver", "");
				// Path defaults are passed on as literal text that still contains %APPDATA%;
				// nothing in this file expands the variable.
				putPropertyValue(connectionProps, "CacheLocation", updatedInfo, "cachelocation", "%APPDATA%\\Acme\\HubSpot Data Provider");
				putPropertyValue(connectionProps, "CacheMetadata", updatedInfo, "cachemetadata", "false");
				putPropertyValue(connectionProps, "CacheTolerance", updatedInfo, "cachetolerance", "600");
				putPropertyValue(connectionProps, "CallbackURL", updatedInfo, "callbackurl", "");
				putPropertyValue(connectionProps, "CallPropertiesFile", updatedInfo, "callpropertiesfile", "");
				putPropertyValue(connectionProps, "ColumnSizes", updatedInfo, "columnsizes", "");
				putPropertyValue(connectionProps, "CompanyPropertiesFile", updatedInfo, "companypropertiesfile", "");
				putPropertyValue(connectionProps, "ConnectionLifeTime", updatedInfo, "connectionlifetime", "0");
				putPropertyValue(connectionProps, "ConnectOnOpen", updatedInfo, "connectonopen", "false");
				putPropertyValue(connectionProps, "ContactPropertiesFile", updatedInfo, "contactpropertiesfile", "");
				putPropertyValue(connectionProps, "DealPropertiesFile", updatedInfo, "dealpropertiesfile", "");
				putPropertyValue(connectionProps, "EmailPropertiesFile", updatedInfo, "emailpropertiesfile", "");
				putPropertyValue(connectionProps, "ExpandAssociations", updatedInfo, "expandassociations", "False");
				putPropertyValue(connectionProps, "FeedbackSubmissionPropertiesFile", updatedInfo, "feedbacksubmissionpropertiesfile", "");
				putPropertyValue(connectionProps, "FirewallPassword", updatedInfo, "firewallpassword", "");
				putPropertyValue(connectionProps, "FirewallPort", updatedInfo, "firewallport", "0");
				putPropertyValue(connectionProps, "FirewallServer", updatedInfo, "firewallserver", "");
				// NONE is one of the four firewall types getPropertyInfo lists.
				putPropertyValue(connectionProps, "FirewallType", updatedInfo, "firewalltype", "NONE");
				putPropertyValue(connectionProps, "FirewallUser", updatedInfo, "firewalluser", "");
				putPropertyValue(connectionProps, "GenerateSchemaFiles", updatedInfo, "generateschemafiles", "Never");
				putPropertyValue(connectionProps, "GoalPropertiesFile", updatedInfo, "goalpropertiesfile", "");
				putPropertyValue(connectionProps, "IncludeCustomTables", updatedInfo, "includecustomtables", "True");
				// OFF is the first of the three modes getPropertyInfo offers for this setting.
				putPropertyValue(connectionProps, "InitiateOAuth", updatedInfo, "initiateoauth", "OFF");
				putPropertyValue(connectionProps, "LineItemPropertiesFile", updatedInfo, "lineitempropertiesfile", "");
				putPropertyValue(connectionProps, "Location", updatedInfo, "location", "%APPDATA%\\Acme\\HubSpot Data Provider\\Schema");
				putPropertyValue(connectionProps, "Logfile", updatedInfo, "logfile", "");
				putPropertyValue(connectionProps, "LogModules", updatedInfo, "logmodules", "");
				// -1 is kept as text; this method does not interpret it.
				putPropertyValue(connectionProps, "MaxLogFileCount", updatedInfo, "maxlogfilecount", "-1");
				putPropertyValue(connectionProps, "MaxLogFileSize", updatedInfo, "maxlogfilesize", "100MB");
				putPropertyValue(connectionProps, "MaxRows", updatedInfo, "maxrows", "-1");
				putPropertyValue(connectionProps, "MeetingPropertiesFile", updatedInfo, "meetingpropertiesfile", "");
				putPropertyValue(connectionProps, "NotePropertiesFile", updatedInfo, "notepropertiesfile", "");
				putPropertyValue(connectionProps, "NumberColumnMode", updatedInfo, "numbercolumnmode", "DECIMAL");
				putPropertyValue(connectionProps, "OAuthAccessToken", updatedInfo, "oauthaccesstoken", "");
				putPropertyValue(connectionProps, "OAuthClientId", updatedInfo, "oauthclientid", "");
				putPropertyValue(connectionProps, "OAuthClientSecret", updatedInfo, "oauthclientsecret", "");
				putPropertyValue(connectionProps, "OAuthExpiresIn", updatedInfo, "oauthexpiresin", "");
				// Each scope list is one space-separated string that is passed through unchanged.
				putPropertyValue(connectionProps, "OAuthOptionalScopes", updatedInfo, "oauthoptionalscopes", "content social automation files forms timeline e-commerce business-intelligence integration-sync tickets sales-email-read crm.objects.custom.read crm.schemas.custom.read crm.objects.feedback_submissions.read crm.schemas.deals.read crm.objects.owners.read crm.objects.contacts.write crm.objects.companies.write crm.lists.write crm.objects.companies.read crm.lists.read crm.objects.deals.read crm.schemas.contacts.read crm.objects.deals.write crm.schemas.companies.read");
				putPropertyValue(connectionProps, "OAuthRefreshToken", updatedInfo, "oauthrefreshtoken", "");
				putPropertyValue(connectionProps, "OAuthRequiredScopes", updatedInfo, "oauthrequiredscopes", "crm.lists.read crm.lists.write crm.objects.companies.read crm.objects.companies.write crm.objects.contacts.read crm.objects.contacts.write crm.objects.deals.read crm.objects.deals.write crm.objects.owners.read crm.schemas.deals.read crm.schemas.deals.write crm.schemas.companies.read crm.schemas.companies.write crm.schemas.contacts.read crm.schemas.contacts.write");
				putPropertyValue(connectionProps, "OAuthSettingsLocation", updatedInfo, "oauthsettingslocation", "%APPDATA%\\Acme\\HubSpot Data Provider\\OAuthSettings.txt");
				putPropertyValue(connectionProps, "OAuthTokenTimestamp", updatedInfo, "oauthtokentimestamp", "");
				putPropertyValue(connectionProps, "OAuthVerifier", updatedInfo, "oauthverifier", "");
				putPropertyValue(connectionProps, "Offline", updatedInfo, "offline", "false");
				putPropertyValue(connectionProps, "Other", updatedInfo, "other", "");
				putPropertyValue(connectionProps, "Pagesize", updatedInfo, "pagesize", "100");
				putPropertyValue(connectionProps, "PoolIdleTimeout", updatedInfo, "poolidletimeout", "60");
				putPropertyValue(connectionProps, "PoolMaxSize", updatedInfo, "poolmaxsize", "100");
				putPropertyValue(connectionProps, "PoolMinSize", updatedInfo, "poolminsize", "1");
				putPropertyValue(connectionProps, "PoolWaitTime", updatedInfo, "poolwaittime", "60");
				putPropertyValue(connectionProps, "ProductPropertiesFile", updatedInfo, "productpropertiesfile", "");
				putPropertyValue(connectionProps, "ProxyAuthScheme", updatedInfo, "proxyauthscheme", "BASIC");
				putPropertyValue(connectionProps, "ProxyAutoDetect", updatedInfo, "proxyautodetect", "False");
				putPropertyValue(connectionProps, "ProxyExceptions", updatedInfo, "proxyexceptions", "");
				putPropertyValue(connectionProps, "ProxyPassword", updatedInfo, "proxypassword", "");
				putPropertyValue(connectionProps, "ProxyPort", updatedInfo, "proxyport", "80");
				putPropertyValue(connectionProps, "ProxyServer", updatedInfo, "proxyserver", "");
				putPropertyValue(connectionProps, "ProxySSLType", updatedInfo, "proxyssltype", "AUTO");
				putPropertyValue(connectionProps, "ProxyUser", updatedInfo, "proxyuser", "");
				putPropertyValue(connectionProps, "PseudoColumns", updatedInfo, "pseudocolumns", "");
				putPropertyValue(connectionProps, "QuotePropertiesFile", updatedInfo, "quotepropertiesfile", "");
				putPropertyValue(connectionProps, "Readonly", updatedInfo, "readonly", "false");
				// An empty default counts as missing in the runtime-key check further down, so a
				// key set through setRTK can still fill it in.
				putPropertyValue(connectionProps, "RTK", updatedInfo, "rtk", "");
				// HubSpotV3 is one of the three schema choices getPropertyInfo reports, and the
				// only setting here that it also marks as required.
				putPropertyValue(connectionProps, "Schema", updatedInfo, "schema", "HubSpotV3");
				putPropertyValue(connectionProps, "SSLServerCert", updatedInfo, "sslservercert", "");
				putPropertyValue(connectionProps, "Tables", updatedInfo, "tables", "");
				putPropertyValue(connectionProps, "TaskPropertiesFile", updatedInfo, "taskpropertiesfile", "");
				putPropertyValue(connectionProps, "TicketPropertiesFile", updatedInfo, "ticketpropertiesfile", "");
				putPropertyValue(connectionProps, "Timeout", updatedInfo, "timeout", "60");
				// Pool settings such as PoolMaxSize and PoolWaitTime are always filled with
				// defaults, whether or not pooling is switched on.
				putPropertyValue(connectionProps, "UseConnectionPooling", updatedInfo, "useconnectionpooling", "False");
				putPropertyValue(connectionProps, "UseDisplayNames", updatedInfo, "usedisplaynames", "True");
				putPropertyValue(connectionProps, "UseDropdownLabels", updatedInfo, "usedropdownlabels", "True");
				putPropertyValue(connectionProps, "UserDefinedViews", updatedInfo, "userdefinedviews", "");
				putPropertyValue(connectionProps, "UseSimpleNames", updatedInfo, "usesimplenames", "False");
				putPropertyValue(connectionProps, "Verbosity", updatedInfo, "verbosity", "1");
				putPropertyValue(connectionProps, "Views", updatedInfo, "views", "");
			}
			// Extras get null as their default, so a name lands in the session settings only when
			// the caller supplied it. CustomizedLog, if listed, is copied only when present.
			for (String n : extraPropertyNames) {
				putPropertyValue(connectionProps, n, updatedInfo, n.toLowerCase(), null);
			}
		}

		// Declared outside the try block so that only a successfully decoded value reaches create.
		String connectionSettings = "";

		try {
			// Decodes the text after the prefix into a settings string, then parses it into
			// name/value pairs. An empty dsnName goes through the same steps.
			connectionSettings = SettingsCodec.decode(dsnName);
			Hashtable<String, String> dsnProps = QueryLogger.parse(connectionSettings);
			for (Enumeration<String> en = dsnProps.keys(); en.hasMoreElements();) {
				key = en.nextElement();
				// Values are trimmed, so x = 5 in the URL text gives 5. Keys receive the same
				// normalisation as caller keys above.
				String value = dsnProps.get(key).trim();
				String sanitizedKey = key.replace(" ", "").toLowerCase();
				if (!sanitizedKey.startsWith("_persist_")) {
					sanitizedKey = sanitizedKey.replace("_", "");
					registerKey(keyWords, sanitizedKey.toLowerCase());
				}
				// URL settings are written after the caller layer and so override it. With
				// Timeout=30 in Properties and timeout=90 in the URL, the session sees 90.
				connectionProps.put(sanitizedKey, value);
				rawConnectionProps.put(sanitizedKey, value);
			}

			// The static key fills rtk only when neither layer gave a non-empty value. The
			// built-in empty default counts as missing, so after setRTK and with no rtk supplied,
			// the static key is used.
			if (runtimeKey != null && (connectionProps.get("rtk") == null || connectionProps.get("rtk").toString().isEmpty())) {
				connectionProps.put("rtk", runtimeKey);
			}

			// The config URL form only adds this flag; the text after config: is decoded like any
			// other settings string.
			if (driverConfigOnly) {
				connectionProps.put("DriverConfigOnly".toLowerCase(), "true");
			}

			// The session receives both the merged table and the decoded settings string. A
			// failure here is caught below and rethrown.
			ProviderSession session = (ProviderSession) ConnectionFactory.getInstance().create("JDBC Driver", connectionSettings, connectionProps);
			HubSpotConnection connection = new HubSpotConnection(session);
			// The connection keeps this driver and the sanitized caller Properties, not the merged
			// settings.
			connection.setDriver(this, updatedInfo);
			connection.setUrl(url);

			// Logging of connection properties happens only after the connection object exists,
			// and only when the session has a logger. It reports what the caller and URL supplied,
			// never the defaults.
			if (session.getLogger() != null) {
				for (Enumeration<String> en = rawConnectionProps.keys(); en.hasMoreElements();) {
					key = en.nextElement();
					
					// Keys the session reports as ignored are left out of the log entirely.
					if (session.isIgnored(key)) continue;

					Object value = rawConnectionProps.get(key);
					// A null value is logged as empty text rather than failing.
					String propertyVal = value != null ? StringUtil.toText(value) : "";

					// The Other value gets an extra sanitize pass from the session before the
					// general masking.
					if (key != null & key.equalsIgnoreCase("other")) {
						propertyVal = session.sanitize(propertyVal);
					}

					// maskValue decides from the key and the product's list of sensitive names
					// whether the value is hidden. The entry is logged at level 2 under the
					// property category.
					session.log(2,LogCategory.property,"Connection Property: {0} = {1}",key,StringUtil.maskValue(key, propertyVal, ProductInfo.getSensitiveProperties()));
				}
			}

			return connection;
		} catch (Exception e) {
			// Every exception from decoding through logging becomes whatever SettingsCodec.wrap
			// builds from the message alone. The original exception object and its stack trace are
			// not passed along.
			throw SettingsCodec.wrap(e.getMessage());
		}
	}

	@Override
	public int getMajorVersion() {
		// A literal rather than a value read from ProductInfo, so it must be changed by hand.
		return 23;    
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties properties)
			throws SQLException {

		// A null Properties is treated as empty, so every entry not named in the URL falls back to
		// its default.
		if (properties == null) {
			properties = new Properties();
		}
		// Unlike connect, the config form gets no special case here. For a config URL, dsnName
		// starts with config: and that whole text is decoded as settings.
		String dsnName = "";
		if (url.toLowerCase().startsWith("jdbc:cdata:hubspot:")
				&& url.length() > "jdbc:cdata:hubspot:".length()) {
			dsnName = url.substring("jdbc:cdata:hubspot:".length());
		} else if (url.toLowerCase().startsWith("jdbc:hubspot:")
				&& url.length() > "jdbc:hubspot:".length()) {
			dsnName = url.substring("jdbc:hubspot:".length());
		} else {
			String lowercaseUrl = url.toLowerCase();
			
			// The first alias match returns at once, so neither the URL settings nor properties
			// affect an alias result.
			for (int i = 1; i < urlAliases.length; i++) {
				if (lowercaseUrl.startsWith(urlAliases[i] + ":" + "jdbc:hubspot:")
						|| lowercaseUrl.startsWith(urlAliases[i] + ":" + "jdbc:cdata:hubspot:")) {
					return buildPropertyInfo(ProviderDescriptors.findDescriptor(urlAliases[i]));
				}
			}
		}

		String connectionSettings = "";
		Hashtable<String, String> dsnProps = new Hashtable<String, String>();
		//parse the properties given in the connection url
		if (url != null && (url.startsWith("jdbc:hubspot:")
				|| url.startsWith("jdbc:cdata:hubspot:")
				)) {
			// This test is case-sensitive, unlike the lowercased checks above. A URL written as
			// JDBC:HUBSPOT:x gets a dsnName but is not decoded, so all its values come from
			// properties or defaults.
			try {
				connectionSettings = SettingsCodec.decode(dsnName);
				dsnProps = QueryLogger.parse(connectionSettings);
			} catch (Exception e) {
				// A decoding failure is turned into the same wrapped exception that connect uses.
				throw SettingsCodec.wrap(e.getMessage());
			}
		} 

		// Keyed by the parsed name with spaces removed but case kept. The lookups below use
		// lowercase names, so a parsed key is found only if it is already lowercase once its
		// spaces are gone.
		Hashtable<String, ConnectionProperty> providedKeysHash = new Hashtable<String, ConnectionProperty>();
		String key;
		String value;
		for (Enumeration<?> en = dsnProps.keys(); en.hasMoreElements();) {
			key = (String)en.nextElement();
			value = dsnProps.get(key).trim();
			// Each entry starts as a bare holder with the name as parsed, required false and no
			// description or choices. An entry that no block below asks for is never reported.
			providedKeysHash.put(key.replace(" ", ""),
					new ConnectionProperty(key, value, false, null, null));
		}

		// Entries are added in the order of the blocks below, and the returned array keeps that
		// order.
		List<ConnectionProperty> props = new ArrayList<ConnectionProperty>();
		String Name = "";
		String Value = "";
		String Description = "";
		String[] Values = null;

		// Every block follows one pattern. It reads the caller value by lowercase key with a
		// default, splits the choice list, and then either completes the URL-supplied entry or
		// creates a new one. A list without a comma splits into one element and is reported as no
		// choices: "" gives [""] and so null, while this list gives three.
		Value = properties.getProperty("authscheme", "Auto");
		Description = "The type of authentication to use when connecting to HubSpot.";
		Values = ("Auto,OAuth,PrivateAppToken").split(",");
		ConnectionProperty authschemeProp = null;
		Name = "AuthScheme";
		// When the URL names the setting, its value replaces the properties value entirely; only
		// the descriptive fields are set here.
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			authschemeProp = providedKeysHash.get(Name.toLowerCase());
			authschemeProp.description = Description;
			// The name is reset to its canonical spelling, so the reported name does not depend on
			// how the URL wrote it.
			authschemeProp.name = Name;
			authschemeProp.required = false;
			authschemeProp.choices = Values.length == 1 ? null : Values;
		} else {
			authschemeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(authschemeProp);

		// Schema is one of two settings reported as required. Its default matches the one connect
		// uses.
		Value = properties.getProperty("schema", "HubSpotV3");
		Description = "Specify the HubSpot API version to use. HUBSPOTV3 is the new API.";
		Values = ("HubSpot,HubSpotV3,HubSpotV4").split(",");
		ConnectionProperty schemaProp = null;
		Name = "Schema";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			schemaProp = providedKeysHash.get(Name.toLowerCase());
			schemaProp.description = Description;
			schemaProp.name = Name;
			schemaProp.required = true;
			schemaProp.choices = Values.length == 1 ? null : Values;
		} else {
			schemaProp = new ConnectionProperty(Name, Value, true, Description, Values.length == 1 ? null : Values);
		}
		props.add(schemaProp);

		// The default scope string is identical to the connect default; a change to one must be
		// made to the other.
		Value = properties.getProperty("oauthoptionalscopes", "content social automation files forms timeline e-commerce business-intelligence integration-sync tickets sales-email-read crm.objects.custom.read crm.schemas.custom.read crm.objects.feedback_submissions.read crm.schemas.deals.read crm.objects.owners.read crm.objects.contacts.write crm.objects.companies.write crm.lists.write crm.objects.companies.read crm.lists.read crm.objects.deals.read crm.schemas.contacts.read crm.objects.deals.write crm.schemas.companies.read");
		Description = "A comma-separated set of optional scopes that give you permissions to your HubSpot account.";
		Values = ("").split(",");
		ConnectionProperty oauthoptionalscopesProp = null;
		Name = "OAuthOptionalScopes";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			oauthoptionalscopesProp = providedKeysHash.get(Name.toLowerCase());
			oauthoptionalscopesProp.description = Description;
			oauthoptionalscopesProp.name = Name;
			oauthoptionalscopesProp.required = false;
			oauthoptionalscopesProp.choices = Values.length == 1 ? null : Values;
		} else {
			oauthoptionalscopesProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(oauthoptionalscopesProp);

		// Reported with no choice list, because the empty list splits into a single element.
		Value = properties.getProperty("oauthrequiredscopes", "crm.lists.read crm.lists.write crm.objects.companies.read crm.objects.companies.write crm.objects.contacts.read crm.objects.contacts.write crm.objects.deals.read crm.objects.deals.write crm.objects.owners.read crm.schemas.deals.read crm.schemas.deals.write crm.schemas.companies.read crm.schemas.companies.write crm.schemas.contacts.read crm.schemas.contacts.write");
		Description = "A comma-separated set of permissions that your Hubspot app needs access to.";
		Values = ("").split(",");
		ConnectionProperty oauthrequiredscopesProp = null;
		Name = "OAuthRequiredScopes";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			oauthrequiredscopesProp = providedKeysHash.get(Name.toLowerCase());
			oauthrequiredscopesProp.description = Description;
			oauthrequiredscopesProp.name = Name;
			oauthrequiredscopesProp.required = false;
			oauthrequiredscopesProp.choices = Values.length == 1 ? null : Values;
		} else {
			oauthrequiredscopesProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(oauthrequiredscopesProp);

		// The three modes are offered as choices; OFF is the default here and in connect.
		Value = properties.getProperty("initiateoauth", "OFF");
		Description = "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.";
		Values = ("OFF,GETANDREFRESH,REFRESH").split(",");
		ConnectionProperty initiateoauthProp = null;
		Name = "InitiateOAuth";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			initiateoauthProp = providedKeysHash.get(Name.toLowerCase());
			initiateoauthProp.description = Description;
			initiateoauthProp.name = Name;
			initiateoauthProp.required = false;
			initiateoauthProp.choices = Values.length == 1 ? null : Values;
		} else {
			initiateoauthProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(initiateoauthProp);

		// Client credentials have empty defaults in both places, so an unset value is reported as
		// empty text.
		Value = properties.getProperty("oauthclientid", "");
		Description = "The client Id assigned when you register your application with an OAuth authorization server.";
		Values = ("").split(",");
		ConnectionProperty oauthclientidProp = null;
		Name = "OAuthClientId";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			oauthclientidProp = providedKeysHash.get(Name.toLowerCase());
			oauthclientidProp.description = Description;
			oauthclientidProp.name = Name;
			oauthclientidProp.required = false;
			oauthclientidProp.choices = Values.length == 1 ? null : Values;
		} else {
			oauthclientidProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(oauthclientidProp);

		Value = properties.getProperty("oauthclientsecret", "");
		Description = "The client secret assigned when you register your application with an OAuth authorization server.";
		Values = ("").split(",");
		ConnectionProperty oauthclientsecretProp = null;
		Name = "OAuthClientSecret";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			oauthclientsecretProp = providedKeysHash.get(Name.toLowerCase());
			oauthclientsecretProp.description = Description;
			oauthclientsecretProp.name = Name;
			oauthclientsecretProp.required = false;
			oauthclientsecretProp.choices = Values.length == 1 ? null : Values;
		} else {
			oauthclientsecretProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(oauthclientsecretProp);

		// Reported as required even though its default is empty.
		Value = properties.getProperty("oauthaccesstoken", "");
		Description = "The access token for connecting using OAuth.";
		Values = ("").split(",");
		ConnectionProperty oauthaccesstokenProp = null;
		Name = "OAuthAccessToken";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			oauthaccesstokenProp = providedKeysHash.get(Name.toLowerCase());
			oauthaccesstokenProp.description = Description;
			oauthaccesstokenProp.name = Name;
			oauthaccesstokenProp.required = true;
			oauthaccesstokenProp.choices = Values.length == 1 ? null : Values;
		} else {
			oauthaccesstokenProp = new ConnectionProperty(Name, Value, true, Description, Values.length == 1 ? null : Values);
		}
		props.add(oauthaccesstokenProp);

		Value = properties.getProperty("oauthsettingslocation", "%APPDATA%\\Acme\\HubSpot Data Provider\\OAuthSettings.txt");
		Description = "The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH . Alternatively, you can hold this location in memory by specifying a value starting with 'memory://'.";
		Values = ("").split(",");
		ConnectionProperty oauthsettingslocationProp = null;
		Name = "OAuthSettingsLocation";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			oauthsettingslocationProp = providedKeysHash.get(Name.toLowerCase());
			oauthsettingslocationProp.description = Description;
			oauthsettingslocationProp.name = Name;
			oauthsettingslocationProp.required = false;
			oauthsettingslocationProp.choices = Values.length == 1 ? null : Values;
		} else {
			oauthsettingslocationProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(oauthsettingslocationProp);

		// Callback URL, verifier and the token fields that follow are all optional, with empty
		// defaults.
		Value = properties.getProperty("callbackurl", "");
		Description = "The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.";
		Values = ("").split(",");
		ConnectionProperty callbackurlProp = null;
		Name = "CallbackURL";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			callbackurlProp = providedKeysHash.get(Name.toLowerCase());
			callbackurlProp.description = Description;
			callbackurlProp.name = Name;
			callbackurlProp.required = false;
			callbackurlProp.choices = Values.length == 1 ? null : Values;
		} else {
			callbackurlProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(callbackurlProp);

		Value = properties.getProperty("oauthverifier", "");
		Description = "The verifier code returned from the OAuth authorization URL.";
		Values = ("").split(",");
		ConnectionProperty oauthverifierProp = null;
		Name = "OAuthVerifier";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			oauthverifierProp = providedKeysHash.get(Name.toLowerCase());
			oauthverifierProp.description = Description;
			oauthverifierProp.name = Name;
			oauthverifierProp.required = false;
			oauthverifierProp.choices = Values.length == 1 ? null : Values;
		} else {
			oauthverifierProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(oauthverifierProp);

		Value = properties.getProperty("oauthrefreshtoken", "");
		Description = "The OAuth refresh token for the corresponding OAuth access token.";
		Values = ("").split(",");
		ConnectionProperty oauthrefreshtokenProp = null;
		Name = "OAuthRefreshToken";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			oauthrefreshtokenProp = providedKeysHash.get(Name.toLowerCase());
			oauthrefreshtokenProp.description = Description;
			oauthrefreshtokenProp.name = Name;
			oauthrefreshtokenProp.required = false;
			oauthrefreshtokenProp.choices = Values.length == 1 ? null : Values;
		} else {
			oauthrefreshtokenProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(oauthrefreshtokenProp);

		Value = properties.getProperty("oauthexpiresin", "");
		Description = "The lifetime in seconds of the OAuth AccessToken.";
		Values = ("").split(",");
		ConnectionProperty oauthexpiresinProp = null;
		Name = "OAuthExpiresIn";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			oauthexpiresinProp = providedKeysHash.get(Name.toLowerCase());
			oauthexpiresinProp.description = Description;
			oauthexpiresinProp.name = Name;
			oauthexpiresinProp.required = false;
			oauthexpiresinProp.choices = Values.length == 1 ? null : Values;
		} else {
			oauthexpiresinProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(oauthexpiresinProp);

		// The timestamp is kept as text; this method does not convert it.
		Value = properties.getProperty("oauthtokentimestamp", "");
		Description = "The Unix epoch timestamp in milliseconds when the current Access Token was created.";
		Values = ("").split(",");
		ConnectionProperty oauthtokentimestampProp = null;
		Name = "OAuthTokenTimestamp";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			oauthtokentimestampProp = providedKeysHash.get(Name.toLowerCase());
			oauthtokentimestampProp.description = Description;
			oauthtokentimestampProp.name = Name;
			oauthtokentimestampProp.required = false;
			oauthtokentimestampProp.choices = Values.length == 1 ? null : Values;
		} else {
			oauthtokentimestampProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(oauthtokentimestampProp);

		// The certificate value is reported as given, without inspection.
		Value = properties.getProperty("sslservercert", "");
		Description = "The certificate to be accepted from the server when connecting using TLS/SSL.";
		Values = ("").split(",");
		ConnectionProperty sslservercertProp = null;
		Name = "SSLServerCert";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			sslservercertProp = providedKeysHash.get(Name.toLowerCase());
			sslservercertProp.description = Description;
			sslservercertProp.name = Name;
			sslservercertProp.required = false;
			sslservercertProp.choices = Values.length == 1 ? null : Values;
		} else {
			sslservercertProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(sslservercertProp);

		// Four firewall types are offered, with NONE as the default.
		Value = properties.getProperty("firewalltype", "NONE");
		Description = "The protocol used by a proxy-based firewall.";
		Values = ("NONE,TUNNEL,SOCKS4,SOCKS5").split(",");
		ConnectionProperty firewalltypeProp = null;
		Name = "FirewallType";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			firewalltypeProp = providedKeysHash.get(Name.toLowerCase());
			firewalltypeProp.description = Description;
			firewalltypeProp.name = Name;
			firewalltypeProp.required = false;
			firewalltypeProp.choices = Values.length == 1 ? null : Values;
		} else {
			firewalltypeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(firewalltypeProp);

		Value = properties.getProperty("firewallserver", "");
		Description = "The name or IP address of a proxy-based firewall.";
		Values = ("").split(",");
		ConnectionProperty firewallserverProp = null;
		Name = "FirewallServer";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			firewallserverProp = providedKeysHash.get(Name.toLowerCase());
			firewallserverProp.description = Description;
			firewallserverProp.name = Name;
			firewallserverProp.required = false;
			firewallserverProp.choices = Values.length == 1 ? null : Values;
		} else {
			firewallserverProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(firewallserverProp);

		// Port defaults are text: "0" here and "80" for ProxyPort. This method makes no numeric
		// check.
		Value = properties.getProperty("firewallport", "0");
		Description = "The TCP port for a proxy-based firewall.";
		Values = ("").split(",");
		ConnectionProperty firewallportProp = null;
		Name = "FirewallPort";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			firewallportProp = providedKeysHash.get(Name.toLowerCase());
			firewallportProp.description = Description;
			firewallportProp.name = Name;
			firewallportProp.required = false;
			firewallportProp.choices = Values.length == 1 ? null : Values;
		} else {
			firewallportProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(firewallportProp);

		Value = properties.getProperty("firewalluser", "");
		Description = "The user name to use to authenticate with a proxy-based firewall.";
		Values = ("").split(",");
		ConnectionProperty firewalluserProp = null;
		Name = "FirewallUser";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			firewalluserProp = providedKeysHash.get(Name.toLowerCase());
			firewalluserProp.description = Description;
			firewalluserProp.name = Name;
			firewalluserProp.required = false;
			firewalluserProp.choices = Values.length == 1 ? null : Values;
		} else {
			firewalluserProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(firewalluserProp);

		// Firewall and proxy passwords are reported with whatever value the URL or properties
		// hold; no masking is done in this method.
		Value = properties.getProperty("firewallpassword", "");
		Description = "A password used to authenticate to a proxy-based firewall.";
		Values = ("").split(",");
		ConnectionProperty firewallpasswordProp = null;
		Name = "FirewallPassword";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			firewallpasswordProp = providedKeysHash.get(Name.toLowerCase());
			firewallpasswordProp.description = Description;
			firewallpasswordProp.name = Name;
			firewallpasswordProp.required = false;
			firewallpasswordProp.choices = Values.length == 1 ? null : Values;
		} else {
			firewallpasswordProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(firewallpasswordProp);

		// The capitalised default "False" matches the connect default text exactly.
		Value = properties.getProperty("proxyautodetect", "False");
		Description = "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.";
		Values = ("").split(",");
		ConnectionProperty proxyautodetectProp = null;
		Name = "ProxyAutoDetect";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			proxyautodetectProp = providedKeysHash.get(Name.toLowerCase());
			proxyautodetectProp.description = Description;
			proxyautodetectProp.name = Name;
			proxyautodetectProp.required = false;
			proxyautodetectProp.choices = Values.length == 1 ? null : Values;
		} else {
			proxyautodetectProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(proxyautodetectProp);

		Value = properties.getProperty("proxyserver", "");
		Description = "The hostname or IP address of a proxy to route HTTP traffic through.";
		Values = ("").split(",");
		ConnectionProperty proxyserverProp = null;
		Name = "ProxyServer";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			proxyserverProp = providedKeysHash.get(Name.toLowerCase());
			proxyserverProp.description = Description;
			proxyserverProp.name = Name;
			proxyserverProp.required = false;
			proxyserverProp.choices = Values.length == 1 ? null : Values;
		} else {
			proxyserverProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(proxyserverProp);

		// 80 is the default proxy port in both places.
		Value = properties.getProperty("proxyport", "80");
		Description = "The TCP port the ProxyServer proxy is running on.";
		Values = ("").split(",");
		ConnectionProperty proxyportProp = null;
		Name = "ProxyPort";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			proxyportProp = providedKeysHash.get(Name.toLowerCase());
			proxyportProp.description = Description;
			proxyportProp.name = Name;
			proxyportProp.required = false;
			proxyportProp.choices = Values.length == 1 ? null : Values;
		} else {
			proxyportProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(proxyportProp);

		// Six proxy authentication schemes are offered, with BASIC as the default.
		Value = properties.getProperty("proxyauthscheme", "BASIC");
		Description = "The authentication type to use to authenticate to the ProxyServer proxy.";
		Values = ("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY").split(",");
		ConnectionProperty proxyauthschemeProp = null;
		Name = "ProxyAuthScheme";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			proxyauthschemeProp = providedKeysHash.get(Name.toLowerCase());
			proxyauthschemeProp.description = Description;
			proxyauthschemeProp.name = Name;
			proxyauthschemeProp.required = false;
			proxyauthschemeProp.choices = Values.length == 1 ? null : Values;
		} else {
			proxyauthschemeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(proxyauthschemeProp);

		Value = properties.getProperty("proxyuser", "");
		Description = "A user name to be used to authenticate to the ProxyServer proxy.";
		Values = ("").split(",");
		ConnectionProperty proxyuserProp = null;
		Name = "ProxyUser";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			proxyuserProp = providedKeysHash.get(Name.toLowerCase());
			proxyuserProp.description = Description;
			proxyuserProp.name = Name;
			proxyuserProp.required = false;
			proxyuserProp.choices = Values.length == 1 ? null : Values;
		} else {
			proxyuserProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(proxyuserProp);

		Value = properties.getProperty("proxypassword", "");
		Description = "A password to be used to authenticate to the ProxyServer proxy.";
		Values = ("").split(",");
		ConnectionProperty proxypasswordProp = null;
		Name = "ProxyPassword";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			proxypasswordProp = providedKeysHash.get(Name.toLowerCase());
			proxypasswordProp.description = Description;
			proxypasswordProp.name = Name;
			proxypasswordProp.required = false;
			proxypasswordProp.choices = Values.length == 1 ? null : Values;
		} else {
			proxypasswordProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(proxypasswordProp);

		// Four SSL types are offered, with AUTO as the default.
		Value = properties.getProperty("proxyssltype", "AUTO");
		Description = "The SSL type to use when connecting to the ProxyServer proxy.";
		Values = ("AUTO,ALWAYS,NEVER,TUNNEL").split(",");
		ConnectionProperty proxyssltypeProp = null;
		Name = "ProxySSLType";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			proxyssltypeProp = providedKeysHash.get(Name.toLowerCase());
			proxyssltypeProp.description = Description;
			proxyssltypeProp.name = Name;
			proxyssltypeProp.required = false;
			proxyssltypeProp.choices = Values.length == 1 ? null : Values;
		} else {
			proxyssltypeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(proxyssltypeProp);

		// The semicolon separator named in the description is not applied here; the value stays a
		// single string.
		Value = properties.getProperty("proxyexceptions", "");
		Description = "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .";
		Values = ("").split(",");
		ConnectionProperty proxyexceptionsProp = null;
		Name = "ProxyExceptions";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			proxyexceptionsProp = providedKeysHash.get(Name.toLowerCase());
			proxyexceptionsProp.description = Description;
			proxyexceptionsProp.name = Name;
			proxyexceptionsProp.required = false;
			proxyexceptionsProp.choices = Values.length == 1 ? null : Values;
		} else {
			proxyexceptionsProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(proxyexceptionsProp);

		Value = properties.getProperty("logfile", "");
		Description = "A filepath which designates the name and location of the log file.";
		Values = ("").split(",");
		ConnectionProperty logfileProp = null;
		Name = "Logfile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			logfileProp = providedKeysHash.get(Name.toLowerCase());
			logfileProp.description = Description;
			logfileProp.name = Name;
			logfileProp.required = false;
			logfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			logfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(logfileProp);

		// Verbosity defaults to "1" here and in connect.
		Value = properties.getProperty("verbosity", "1");
		Description = "The verbosity level that determines the amount of detail included in the log file.";
		Values = ("").split(",");
		ConnectionProperty verbosityProp = null;
		Name = "Verbosity";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			verbosityProp = providedKeysHash.get(Name.toLowerCase());
			verbosityProp.description = Description;
			verbosityProp.name = Name;
			verbosityProp.required = false;
			verbosityProp.choices = Values.length == 1 ? null : Values;
		} else {
			verbosityProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(verbosityProp);

		Value = properties.getProperty("logmodules", "");
		Description = "Core modules to be included in the log file.";
		Values = ("").split(",");
		ConnectionProperty logmodulesProp = null;
		Name = "LogModules";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			logmodulesProp = providedKeysHash.get(Name.toLowerCase());
			logmodulesProp.description = Description;
			logmodulesProp.name = Name;
			logmodulesProp.required = false;
			logmodulesProp.choices = Values.length == 1 ? null : Values;
		} else {
			logmodulesProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(logmodulesProp);

		// The size stays text such as 100MB; this method does not parse it.
		Value = properties.getProperty("maxlogfilesize", "100MB");
		Description = "A string specifying the maximum size in bytes for a log file (for example, 10 MB).";
		Values = ("").split(",");
		ConnectionProperty maxlogfilesizeProp = null;
		Name = "MaxLogFileSize";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			maxlogfilesizeProp = providedKeysHash.get(Name.toLowerCase());
			maxlogfilesizeProp.description = Description;
			maxlogfilesizeProp.name = Name;
			maxlogfilesizeProp.required = false;
			maxlogfilesizeProp.choices = Values.length == 1 ? null : Values;
		} else {
			maxlogfilesizeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(maxlogfilesizeProp);

		// -1 is the default in both places.
		Value = properties.getProperty("maxlogfilecount", "-1");
		Description = "A string specifying the maximum file count of log files.";
		Values = ("").split(",");
		ConnectionProperty maxlogfilecountProp = null;
		Name = "MaxLogFileCount";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			maxlogfilecountProp = providedKeysHash.get(Name.toLowerCase());
			maxlogfilecountProp.description = Description;
			maxlogfilecountProp.name = Name;
			maxlogfilecountProp.required = false;
			maxlogfilecountProp.choices = Values.length == 1 ? null : Values;
		} else {
			maxlogfilecountProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(maxlogfilecountProp);

		// Same literal path default as connect, again with %APPDATA% left unexpanded.
		Value = properties.getProperty("location", "%APPDATA%\\Acme\\HubSpot Data Provider\\Schema");
		Description = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
		Values = ("").split(",");
		ConnectionProperty locationProp = null;
		Name = "Location";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			locationProp = providedKeysHash.get(Name.toLowerCase());
			locationProp.description = Description;
			locationProp.name = Name;
			locationProp.required = false;
			locationProp.choices = Values.length == 1 ? null : Values;
		} else {
			locationProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(locationProp);

		// The comma-separated example in the description is only text; Values stays empty, so no
		// choices are listed.
		Value = properties.getProperty("browsableschemas", "");
		Description = "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.";
		Values = ("").split(",");
		ConnectionProperty browsableschemasProp = null;
		Name = "BrowsableSchemas";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			browsableschemasProp = providedKeysHash.get(Name.toLowerCase());
			browsableschemasProp.description = Description;
			browsableschemasProp.name = Name;
			browsableschemasProp.required = false;
			browsableschemasProp.choices = Values.length == 1 ? null : Values;
		} else {
			browsableschemasProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(browsableschemasProp);

		Value = properties.getProperty("tables", "");
		Description = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.";
		Values = ("").split(",");
		ConnectionProperty tablesProp = null;
		Name = "Tables";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			tablesProp = providedKeysHash.get(Name.toLowerCase());
			tablesProp.description = Description;
			tablesProp.name = Name;
			tablesProp.required = false;
			tablesProp.choices = Values.length == 1 ? null : Values;
		} else {
			tablesProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(tablesProp);

		Value = properties.getProperty("views", "");
		Description = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.";
		Values = ("").split(",");
		ConnectionProperty viewsProp = null;
		Name = "Views";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			viewsProp = providedKeysHash.get(Name.toLowerCase());
			viewsProp.description = Description;
			viewsProp.name = Name;
			viewsProp.required = false;
			viewsProp.choices = Values.length == 1 ? null : Values;
		} else {
			viewsProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(viewsProp);

		// Caching settings follow. AutoCache defaults to false.
		Value = properties.getProperty("autocache", "false");
		Description = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
		Values = ("").split(",");
		ConnectionProperty autocacheProp = null;
		Name = "AutoCache";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			autocacheProp = providedKeysHash.get(Name.toLowerCase());
			autocacheProp.description = Description;
			autocacheProp.name = Name;
			autocacheProp.required = false;
			autocacheProp.choices = Values.length == 1 ? null : Values;
		} else {
			autocacheProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(autocacheProp);

		Value = properties.getProperty("cachedriver", "");
		Description = "The database driver used to cache data.";
		Values = ("").split(",");
		ConnectionProperty cachedriverProp = null;
		Name = "CacheDriver";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			cachedriverProp = providedKeysHash.get(Name.toLowerCase());
			cachedriverProp.description = Description;
			cachedriverProp.name = Name;
			cachedriverProp.required = false;
			cachedriverProp.choices = Values.length == 1 ? null : Values;
		} else {
			cachedriverProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(cachedriverProp);

		Value = properties.getProperty("cacheconnection", "");
		Description = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
		Values = ("").split(",");
		ConnectionProperty cacheconnectionProp = null;
		Name = "CacheConnection";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			cacheconnectionProp = providedKeysHash.get(Name.toLowerCase());
			cacheconnectionProp.description = Description;
			cacheconnectionProp.name = Name;
			cacheconnectionProp.required = false;
			cacheconnectionProp.choices = Values.length == 1 ? null : Values;
		} else {
			cacheconnectionProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(cacheconnectionProp);

		// Same path default as connect uses for CacheLocation.
		Value = properties.getProperty("cachelocation", "%APPDATA%\\Acme\\HubSpot Data Provider");
		Description = "Specifies the path to the cache when caching to a file.";
		Values = ("").split(",");
		ConnectionProperty cachelocationProp = null;
		Name = "CacheLocation";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			cachelocationProp = providedKeysHash.get(Name.toLowerCase());
			cachelocationProp.description = Description;
			cachelocationProp.name = Name;
			cachelocationProp.required = false;
			cachelocationProp.choices = Values.length == 1 ? null : Values;
		} else {
			cachelocationProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(cachelocationProp);

		// 600 matches the connect default.
		Value = properties.getProperty("cachetolerance", "600");
		Description = "The tolerance for stale data in the cache specified in seconds when using AutoCache .";
		Values = ("").split(",");
		ConnectionProperty cachetoleranceProp = null;
		Name = "CacheTolerance";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			cachetoleranceProp = providedKeysHash.get(Name.toLowerCase());
			cachetoleranceProp.description = Description;
			cachetoleranceProp.name = Name;
			cachetoleranceProp.required = false;
			cachetoleranceProp.choices = Values.length == 1 ? null : Values;
		} else {
			cachetoleranceProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(cachetoleranceProp);

		// Offline defaults to false in both places.
		Value = properties.getProperty("offline", "false");
		Description = "Use offline mode to get the data from the cache instead of the live source.";
		Values = ("").split(",");
		ConnectionProperty offlineProp = null;
		Name = "Offline";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			offlineProp = providedKeysHash.get(Name.toLowerCase());
			offlineProp.description = Description;
			offlineProp.name = Name;
			offlineProp.required = false;
			offlineProp.choices = Values.length == 1 ? null : Values;
		} else {
			offlineProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(offlineProp);

		Value = properties.getProperty("cachemetadata", "false");
		Description = "This property determines whether or not to cache the table metadata to a file store.";
		Values = ("").split(",");
		ConnectionProperty cachemetadataProp = null;
		Name = "CacheMetadata";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			cachemetadataProp = providedKeysHash.get(Name.toLowerCase());
			cachemetadataProp.description = Description;
			cachemetadataProp.name = Name;
			cachemetadataProp.required = false;
			cachemetadataProp.choices = Values.length == 1 ? null : Values;
		} else {
			cachemetadataProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(cachemetadataProp);

		// The capitalised default "False" matches connect.
		Value = properties.getProperty("archived", "False");
		Description = "Specify whether to get archived or unarchived records.";
		Values = ("").split(",");
		ConnectionProperty archivedProp = null;
		Name = "Archived";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			archivedProp = providedKeysHash.get(Name.toLowerCase());
			archivedProp.description = Description;
			archivedProp.name = Name;
			archivedProp.required = false;
			archivedProp.choices = Values.length == 1 ? null : Values;
		} else {
			archivedProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(archivedProp);

		// 0 matches the connect default.
		Value = properties.getProperty("batchsize", "0");
		Description = "The maximum size of each batch operation to submit.";
		Values = ("").split(",");
		ConnectionProperty batchsizeProp = null;
		Name = "BatchSize";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			batchsizeProp = providedKeysHash.get(Name.toLowerCase());
			batchsizeProp.description = Description;
			batchsizeProp.name = Name;
			batchsizeProp.required = false;
			batchsizeProp.choices = Values.length == 1 ? null : Values;
		} else {
			batchsizeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(batchsizeProp);

		// Per-table properties files follow, all optional with empty defaults.
		Value = properties.getProperty("callpropertiesfile", "");
		Description = "A file or value with a comma separated list of properties to select from HubSpot for the Calls table.";
		Values = ("").split(",");
		ConnectionProperty callpropertiesfileProp = null;
		Name = "CallPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			callpropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			callpropertiesfileProp.description = Description;
			callpropertiesfileProp.name = Name;
			callpropertiesfileProp.required = false;
			callpropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			callpropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(callpropertiesfileProp);

		Value = properties.getProperty("columnsizes", "");
		Description = "A file with a name=value comma separated list of column sizes.";
		Values = ("").split(",");
		ConnectionProperty columnsizesProp = null;
		Name = "ColumnSizes";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			columnsizesProp = providedKeysHash.get(Name.toLowerCase());
			columnsizesProp.description = Description;
			columnsizesProp.name = Name;
			columnsizesProp.required = false;
			columnsizesProp.choices = Values.length == 1 ? null : Values;
		} else {
			columnsizesProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(columnsizesProp);

		Value = properties.getProperty("companypropertiesfile", "");
		Description = "A file with a comma separated list of properties to select from HubSpot for the Companies table.";
		Values = ("").split(",");
		ConnectionProperty companypropertiesfileProp = null;
		Name = "CompanyPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			companypropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			companypropertiesfileProp.description = Description;
			companypropertiesfileProp.name = Name;
			companypropertiesfileProp.required = false;
			companypropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			companypropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(companypropertiesfileProp);

		// 0 matches the connect default.
		Value = properties.getProperty("connectionlifetime", "0");
		Description = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.";
		Values = ("").split(",");
		ConnectionProperty connectionlifetimeProp = null;
		Name = "ConnectionLifeTime";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			connectionlifetimeProp = providedKeysHash.get(Name.toLowerCase());
			connectionlifetimeProp.description = Description;
			connectionlifetimeProp.name = Name;
			connectionlifetimeProp.required = false;
			connectionlifetimeProp.choices = Values.length == 1 ? null : Values;
		} else {
			connectionlifetimeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(connectionlifetimeProp);

		Value = properties.getProperty("connectonopen", "false");
		Description = "This property specifies whether to connect to the HubSpot when the connection is opened.";
		Values = ("").split(",");
		ConnectionProperty connectonopenProp = null;
		Name = "ConnectOnOpen";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			connectonopenProp = providedKeysHash.get(Name.toLowerCase());
			connectonopenProp.description = Description;
			connectonopenProp.name = Name;
			connectonopenProp.required = false;
			connectonopenProp.choices = Values.length == 1 ? null : Values;
		} else {
			connectonopenProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(connectonopenProp);

		Value = properties.getProperty("contactpropertiesfile", "");
		Description = "A file with a comma separated list of properties to select from HubSpot for the Contacts table.";
		Values = ("").split(",");
		ConnectionProperty contactpropertiesfileProp = null;
		Name = "ContactPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			contactpropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			contactpropertiesfileProp.description = Description;
			contactpropertiesfileProp.name = Name;
			contactpropertiesfileProp.required = false;
			contactpropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			contactpropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(contactpropertiesfileProp);

		Value = properties.getProperty("dealpropertiesfile", "");
		Description = "A file with a comma separated list of properties to select from HubSpot for the Deals table.";
		Values = ("").split(",");
		ConnectionProperty dealpropertiesfileProp = null;
		Name = "DealPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			dealpropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			dealpropertiesfileProp.description = Description;
			dealpropertiesfileProp.name = Name;
			dealpropertiesfileProp.required = false;
			dealpropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			dealpropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(dealpropertiesfileProp);

		Value = properties.getProperty("emailpropertiesfile", "");
		Description = "A file or value with a comma separated list of properties to select from HubSpot for the Emails table.";
		Values = ("").split(",");
		ConnectionProperty emailpropertiesfileProp = null;
		Name = "EmailPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			emailpropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			emailpropertiesfileProp.description = Description;
			emailpropertiesfileProp.name = Name;
			emailpropertiesfileProp.required = false;
			emailpropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			emailpropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(emailpropertiesfileProp);

		// The capitalised default "False" matches connect.
		Value = properties.getProperty("expandassociations", "False");
		Description = "Specify whether to expand or not the object Associations tables.";
		Values = ("").split(",");
		ConnectionProperty expandassociationsProp = null;
		Name = "ExpandAssociations";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			expandassociationsProp = providedKeysHash.get(Name.toLowerCase());
			expandassociationsProp.description = Description;
			expandassociationsProp.name = Name;
			expandassociationsProp.required = false;
			expandassociationsProp.choices = Values.length == 1 ? null : Values;
		} else {
			expandassociationsProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(expandassociationsProp);

		Value = properties.getProperty("feedbacksubmissionpropertiesfile", "");
		Description = "A file or value with a comma separated list of properties to select from HubSpot for the FeedbackSubmissions table.";
		Values = ("").split(",");
		ConnectionProperty feedbacksubmissionpropertiesfileProp = null;
		Name = "FeedbackSubmissionPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			feedbacksubmissionpropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			feedbacksubmissionpropertiesfileProp.description = Description;
			feedbacksubmissionpropertiesfileProp.name = Name;
			feedbacksubmissionpropertiesfileProp.required = false;
			feedbacksubmissionpropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			feedbacksubmissionpropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(feedbacksubmissionpropertiesfileProp);

		// Four generation modes are offered, with Never as the default.
		Value = properties.getProperty("generateschemafiles", "Never");
		Description = "Indicates the user preference as to when schemas should be generated and saved.";
		Values = ("Never,OnUse,OnStart,OnCreate").split(",");
		ConnectionProperty generateschemafilesProp = null;
		Name = "GenerateSchemaFiles";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			generateschemafilesProp = providedKeysHash.get(Name.toLowerCase());
			generateschemafilesProp.description = Description;
			generateschemafilesProp.name = Name;
			generateschemafilesProp.required = false;
			generateschemafilesProp.choices = Values.length == 1 ? null : Values;
		} else {
			generateschemafilesProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(generateschemafilesProp);

		Value = properties.getProperty("goalpropertiesfile", "");
		Description = "A file or value with a comma separated list of properties to select from HubSpot for the Goals table.";
		Values = ("").split(",");
		ConnectionProperty goalpropertiesfileProp = null;
		Name = "GoalPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			goalpropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			goalpropertiesfileProp.description = Description;
			goalpropertiesfileProp.name = Name;
			goalpropertiesfileProp.required = false;
			goalpropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			goalpropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(goalpropertiesfileProp);

		// The capitalised default "True" matches connect.
		Value = properties.getProperty("includecustomtables", "True");
		Description = "Specify whether to get Custom HubSpot Objects or not.";
		Values = ("").split(",");
		ConnectionProperty includecustomtablesProp = null;
		Name = "IncludeCustomTables";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			includecustomtablesProp = providedKeysHash.get(Name.toLowerCase());
			includecustomtablesProp.description = Description;
			includecustomtablesProp.name = Name;
			includecustomtablesProp.required = false;
			includecustomtablesProp.choices = Values.length == 1 ? null : Values;
		} else {
			includecustomtablesProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(includecustomtablesProp);

		Value = properties.getProperty("lineitempropertiesfile", "");
		Description = "A file or value with a comma separated list of properties to select from HubSpot for the LineItems table.";
		Values = ("").split(",");
		ConnectionProperty lineitempropertiesfileProp = null;
		Name = "LineItemPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			lineitempropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			lineitempropertiesfileProp.description = Description;
			lineitempropertiesfileProp.name = Name;
			lineitempropertiesfileProp.required = false;
			lineitempropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			lineitempropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(lineitempropertiesfileProp);

		// -1 matches the connect default.
		Value = properties.getProperty("maxrows", "-1");
		Description = "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.";
		Values = ("").split(",");
		ConnectionProperty maxrowsProp = null;
		Name = "MaxRows";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			maxrowsProp = providedKeysHash.get(Name.toLowerCase());
			maxrowsProp.description = Description;
			maxrowsProp.name = Name;
			maxrowsProp.required = false;
			maxrowsProp.choices = Values.length == 1 ? null : Values;
		} else {
			maxrowsProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(maxrowsProp);

		Value = properties.getProperty("meetingpropertiesfile", "");
		Description = "A file or value with a comma separated list of properties to select from HubSpot for the Meetings table.";
		Values = ("").split(",");
		ConnectionProperty meetingpropertiesfileProp = null;
		Name = "MeetingPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			meetingpropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			meetingpropertiesfileProp.description = Description;
			meetingpropertiesfileProp.name = Name;
			meetingpropertiesfileProp.required = false;
			meetingpropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			meetingpropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(meetingpropertiesfileProp);

		Value = properties.getProperty("notepropertiesfile", "");
		Description = "A file or value with a comma separated list of properties to select from HubSpot for the Notes table.";
		Values = ("").split(",");
		ConnectionProperty notepropertiesfileProp = null;
		Name = "NotePropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			notepropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			notepropertiesfileProp.description = Description;
			notepropertiesfileProp.name = Name;
			notepropertiesfileProp.required = false;
			notepropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			notepropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(notepropertiesfileProp);

		// Three number modes are offered, with DECIMAL as the default.
		Value = properties.getProperty("numbercolumnmode", "DECIMAL");
		Description = "Specifies how to handle detected number columns.";
		Values = ("DOUBLE,DECIMAL,STRING").split(",");
		ConnectionProperty numbercolumnmodeProp = null;
		Name = "NumberColumnMode";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			numbercolumnmodeProp = providedKeysHash.get(Name.toLowerCase());
			numbercolumnmodeProp.description = Description;
			numbercolumnmodeProp.name = Name;
			numbercolumnmodeProp.required = false;
			numbercolumnmodeProp.choices = Values.length == 1 ? null : Values;
		} else {
			numbercolumnmodeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(numbercolumnmodeProp);

		// Other is also the one setting whose value connect sanitizes before logging.
		Value = properties.getProperty("other", "");
		Description = "These hidden properties are used only in specific use cases.";
		Values = ("").split(",");
		ConnectionProperty otherProp = null;
		Name = "Other";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			otherProp = providedKeysHash.get(Name.toLowerCase());
			otherProp.description = Description;
			otherProp.name = Name;
			otherProp.required = false;
			otherProp.choices = Values.length == 1 ? null : Values;
		} else {
			otherProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(otherProp);

		// The canonical name is spelled Pagesize. Lookups use the lowercased name, so the spelling
		// does not affect matching.
		Value = properties.getProperty("pagesize", "100");
		Description = "The maximum number of results to return per page from HubSpot.";
		Values = ("").split(",");
		ConnectionProperty pagesizeProp = null;
		Name = "Pagesize";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			pagesizeProp = providedKeysHash.get(Name.toLowerCase());
			pagesizeProp.description = Description;
			pagesizeProp.name = Name;
			pagesizeProp.required = false;
			pagesizeProp.choices = Values.length == 1 ? null : Values;
		} else {
			pagesizeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(pagesizeProp);

		// Pool defaults are 60, 100, 1 and 60 seconds or connections, the same as in connect.
		Value = properties.getProperty("poolidletimeout", "60");
		Description = "The allowed idle time for a connection before it is closed.";
		Values = ("").split(",");
		ConnectionProperty poolidletimeoutProp = null;
		Name = "PoolIdleTimeout";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			poolidletimeoutProp = providedKeysHash.get(Name.toLowerCase());
			poolidletimeoutProp.description = Description;
			poolidletimeoutProp.name = Name;
			poolidletimeoutProp.required = false;
			poolidletimeoutProp.choices = Values.length == 1 ? null : Values;
		} else {
			poolidletimeoutProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(poolidletimeoutProp);

		Value = properties.getProperty("poolmaxsize", "100");
		Description = "The maximum connections in the pool.";
		Values = ("").split(",");
		ConnectionProperty poolmaxsizeProp = null;
		Name = "PoolMaxSize";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			poolmaxsizeProp = providedKeysHash.get(Name.toLowerCase());
			poolmaxsizeProp.description = Description;
			poolmaxsizeProp.name = Name;
			poolmaxsizeProp.required = false;
			poolmaxsizeProp.choices = Values.length == 1 ? null : Values;
		} else {
			poolmaxsizeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(poolmaxsizeProp);

		Value = properties.getProperty("poolminsize", "1");
		Description = "The minimum number of connections in the pool.";
		Values = ("").split(",");
		ConnectionProperty poolminsizeProp = null;
		Name = "PoolMinSize";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			poolminsizeProp = providedKeysHash.get(Name.toLowerCase());
			poolminsizeProp.description = Description;
			poolminsizeProp.name = Name;
			poolminsizeProp.required = false;
			poolminsizeProp.choices = Values.length == 1 ? null : Values;
		} else {
			poolminsizeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(poolminsizeProp);

		Value = properties.getProperty("poolwaittime", "60");
		Description = "The max seconds to wait for an available connection.";
		Values = ("").split(",");
		ConnectionProperty poolwaittimeProp = null;
		Name = "PoolWaitTime";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			poolwaittimeProp = providedKeysHash.get(Name.toLowerCase());
			poolwaittimeProp.description = Description;
			poolwaittimeProp.name = Name;
			poolwaittimeProp.required = false;
			poolwaittimeProp.choices = Values.length == 1 ? null : Values;
		} else {
			poolwaittimeProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(poolwaittimeProp);

		Value = properties.getProperty("productpropertiesfile", "");
		Description = "A file or value with a comma separated list of properties to select from HubSpot for the Products table.";
		Values = ("").split(",");
		ConnectionProperty productpropertiesfileProp = null;
		Name = "ProductPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			productpropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			productpropertiesfileProp.description = Description;
			productpropertiesfileProp.name = Name;
			productpropertiesfileProp.required = false;
			productpropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			productpropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(productpropertiesfileProp);

		Value = properties.getProperty("pseudocolumns", "");
		Description = "This property indicates whether or not to include pseudo columns as columns to the table.";
		Values = ("").split(",");
		ConnectionProperty pseudocolumnsProp = null;
		Name = "PseudoColumns";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			pseudocolumnsProp = providedKeysHash.get(Name.toLowerCase());
			pseudocolumnsProp.description = Description;
			pseudocolumnsProp.name = Name;
			pseudocolumnsProp.required = false;
			pseudocolumnsProp.choices = Values.length == 1 ? null : Values;
		} else {
			pseudocolumnsProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(pseudocolumnsProp);

		Value = properties.getProperty("quotepropertiesfile", "");
		Description = "A file or value with a comma separated list of properties to select from HubSpot for the Quotes table.";
		Values = ("").split(",");
		ConnectionProperty quotepropertiesfileProp = null;
		Name = "QuotePropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			quotepropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			quotepropertiesfileProp.description = Description;
			quotepropertiesfileProp.name = Name;
			quotepropertiesfileProp.required = false;
			quotepropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			quotepropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(quotepropertiesfileProp);

		Value = properties.getProperty("readonly", "false");
		Description = "You can use this property to enforce read-only access to HubSpot from the provider.";
		Values = ("").split(",");
		ConnectionProperty readonlyProp = null;
		Name = "Readonly";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			readonlyProp = providedKeysHash.get(Name.toLowerCase());
			readonlyProp.description = Description;
			readonlyProp.name = Name;
			readonlyProp.required = false;
			readonlyProp.choices = Values.length == 1 ? null : Values;
		} else {
			readonlyProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(readonlyProp);

		// Shows only the URL or properties value. A runtime key set through setRTK is not
		// reflected here, although connect would use it.
		Value = properties.getProperty("rtk", "");
		Description = "The runtime key used for licensing.";
		Values = ("").split(",");
		ConnectionProperty rtkProp = null;
		Name = "RTK";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			rtkProp = providedKeysHash.get(Name.toLowerCase());
			rtkProp.description = Description;
			rtkProp.name = Name;
			rtkProp.required = false;
			rtkProp.choices = Values.length == 1 ? null : Values;
		} else {
			rtkProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(rtkProp);

		Value = properties.getProperty("taskpropertiesfile", "");
		Description = "A file or value with a comma separated list of properties to select from HubSpot for the Tasks table.";
		Values = ("").split(",");
		ConnectionProperty taskpropertiesfileProp = null;
		Name = "TaskPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			taskpropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			taskpropertiesfileProp.description = Description;
			taskpropertiesfileProp.name = Name;
			taskpropertiesfileProp.required = false;
			taskpropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			taskpropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(taskpropertiesfileProp);

		Value = properties.getProperty("ticketpropertiesfile", "");
		Description = "A file with a comma separated list of properties to select from HubSpot for the Tickets table.";
		Values = ("").split(",");
		ConnectionProperty ticketpropertiesfileProp = null;
		Name = "TicketPropertiesFile";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			ticketpropertiesfileProp = providedKeysHash.get(Name.toLowerCase());
			ticketpropertiesfileProp.description = Description;
			ticketpropertiesfileProp.name = Name;
			ticketpropertiesfileProp.required = false;
			ticketpropertiesfileProp.choices = Values.length == 1 ? null : Values;
		} else {
			ticketpropertiesfileProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(ticketpropertiesfileProp);

		// 60 matches the connect default.
		Value = properties.getProperty("timeout", "60");
		Description = "The value in seconds until the timeout error is thrown, canceling the operation.";
		Values = ("").split(",");
		ConnectionProperty timeoutProp = null;
		Name = "Timeout";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			timeoutProp = providedKeysHash.get(Name.toLowerCase());
			timeoutProp.description = Description;
			timeoutProp.name = Name;
			timeoutProp.required = false;
			timeoutProp.choices = Values.length == 1 ? null : Values;
		} else {
			timeoutProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(timeoutProp);

		// The capitalised default "False" matches connect.
		Value = properties.getProperty("useconnectionpooling", "False");
		Description = "This property enables connection pooling.";
		Values = ("").split(",");
		ConnectionProperty useconnectionpoolingProp = null;
		Name = "UseConnectionPooling";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			useconnectionpoolingProp = providedKeysHash.get(Name.toLowerCase());
			useconnectionpoolingProp.description = Description;
			useconnectionpoolingProp.name = Name;
			useconnectionpoolingProp.required = false;
			useconnectionpoolingProp.choices = Values.length == 1 ? null : Values;
		} else {
			useconnectionpoolingProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(useconnectionpoolingProp);

		// The capitalised default "True" matches connect, as does the next block's.
		Value = properties.getProperty("usedisplaynames", "True");
		Description = "Boolean determining if the display names for the tables and columns should be used instead of the API names.";
		Values = ("").split(",");
		ConnectionProperty usedisplaynamesProp = null;
		Name = "UseDisplayNames";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			usedisplaynamesProp = providedKeysHash.get(Name.toLowerCase());
			usedisplaynamesProp.description = Description;
			usedisplaynamesProp.name = Name;
			usedisplaynamesProp.required = false;
			usedisplaynamesProp.choices = Values.length == 1 ? null : Values;
		} else {
			usedisplaynamesProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(usedisplaynamesProp);

		Value = properties.getProperty("usedropdownlabels", "True");
		Description = "Boolean determining if dropdown labels should be used instead of internal values for enums.";
		Values = ("").split(",");
		ConnectionProperty usedropdownlabelsProp = null;
		Name = "UseDropdownLabels";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			usedropdownlabelsProp = providedKeysHash.get(Name.toLowerCase());
			usedropdownlabelsProp.description = Description;
			usedropdownlabelsProp.name = Name;
			usedropdownlabelsProp.required = false;
			usedropdownlabelsProp.choices = Values.length == 1 ? null : Values;
		} else {
			usedropdownlabelsProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(usedropdownlabelsProp);

		Value = properties.getProperty("userdefinedviews", "");
		Description = "A filepath pointing to the JSON configuration file containing your custom views.";
		Values = ("").split(",");
		ConnectionProperty userdefinedviewsProp = null;
		Name = "UserDefinedViews";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			userdefinedviewsProp = providedKeysHash.get(Name.toLowerCase());
			userdefinedviewsProp.description = Description;
			userdefinedviewsProp.name = Name;
			userdefinedviewsProp.required = false;
			userdefinedviewsProp.choices = Values.length == 1 ? null : Values;
		} else {
			userdefinedviewsProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(userdefinedviewsProp);

		// The last entry in the list; new settings appended after it appear at the end of the
		// returned array.
		Value = properties.getProperty("usesimplenames", "False");
		Description = "Boolean determining if simple names should be used for tables and columns.";
		Values = ("").split(",");
		ConnectionProperty usesimplenamesProp = null;
		Name = "UseSimpleNames";
		if (providedKeysHash.containsKey(Name.toLowerCase())) {
			usesimplenamesProp = providedKeysHash.get(Name.toLowerCase());
			usesimplenamesProp.description = Description;
			usesimplenamesProp.name = Name;
			usesimplenamesProp.required = false;
			usesimplenamesProp.choices = Values.length == 1 ? null : Values;
		} else {
			usesimplenamesProp = new ConnectionProperty(Name, Value, false, Description, Values.length == 1 ? null : Values);
		}
		props.add(usesimplenamesProp);


		//create the DriverPropertyInfo array
		DriverPropertyInfo[] retVal = new DriverPropertyInfo[props.size()];
		// Each holder becomes a DriverPropertyInfo. A name equal to user or password, ignoring
		// case, gets a trailing space: User becomes "User ".
		for (int i = 0; i < props.size(); i++) {
			ConnectionProperty dpi = props.get(i);

			String nameAdjusted = dpi.name;
			if (nameAdjusted.equalsIgnoreCase("user")) {
				nameAdjusted += " ";
			} else if (nameAdjusted.equalsIgnoreCase("password")) {
				nameAdjusted += " ";
			}

			retVal[i] = createPropertyInfo(
					nameAdjusted,
					dpi.value,
					dpi.required,
					dpi.description,
					dpi.choices
					);
		}

		return retVal;
	}

	/**
	 * Turns every row of an alias descriptor into a DriverPropertyInfo. Field 0 is the name, field
	 * 3 the value, field 5 the description, field 6 marks it required when it reads true ignoring
	 * case, and field 4 holds the choices. The cursor is used up.
	 */
	private DriverPropertyInfo[] buildPropertyInfo(PropertyCursor propertyCursor) {
		List<DriverPropertyInfo> driverProps = new ArrayList<DriverPropertyInfo>();

		while (propertyCursor.hasNext()) {
			String choices = propertyCursor.getField(4);

			// Choices are split only when the field holds a comma. A,B gives two choices, while a
			// single value such as A, or an empty field, gives none.
			driverProps.add(
				createPropertyInfo(
					propertyCursor.getField(0),
					propertyCursor.getField(3),
					propertyCursor.getField(6).equalsIgnoreCase("true"),
					propertyCursor.getField(5), 
					choices.indexOf(",") > -1 ? choices.split(",") : null
				)
			);
		}

		return driverProps.toArray(new DriverPropertyInfo[driverProps.size()]);
	}

	/**
	 * Copies one setting from the sanitized caller Properties into the session settings under
	 * infoKey, checking in this order. A CustomizedLog key is copied only when present, with no
	 * default. An InputStream value is stored as the object itself rather than text. Any other
	 * present value is stored as its string form. Otherwise the default is stored if it is not
	 * null. A Properties value cannot be null, so a present key always has a value to convert.
	 */
	private static void putPropertyValue(Hashtable<String, Object> connectionProps, String propName, Properties info, String infoKey, String defaultValue) {
		Object val = info.get(infoKey);	    
		// Checked first, so CustomizedLog never receives a default and keeps its original object
		// type.
		if (StringUtil.matchesIgnoreCase("CustomizedLog", infoKey)) {
			if(info.containsKey(infoKey)) {
				connectionProps.put(infoKey, val);
			}
		} else if (val instanceof java.io.InputStream) {
			connectionProps.put(infoKey, val);
		} else if (info.containsKey(infoKey)) {
			connectionProps.put(infoKey, val.toString());
		} else if (defaultValue != null) {
			connectionProps.put(infoKey, defaultValue);
		}
	}

	/**
	 * Applies the same stream rule as putPropertyValue but with no default. val must be non-null;
	 * values taken from Properties always are.
	 */
	private static void putValue(Hashtable<String, Object> connectionProps, String infoKey, Object val) {
		if (val instanceof java.io.InputStream) {
			connectionProps.put(infoKey, val);
		} else {
			connectionProps.put(infoKey, val.toString());
		}
	}

	/**
	 * Builds the info object with a null value, then fills every field. A null value stays null.
	 */
	private DriverPropertyInfo createPropertyInfo(
			String name,
			String value,
			boolean required,
			String description,
			String[] choices
			) {
		DriverPropertyInfo info = new DriverPropertyInfo(name, null);
		info.value = value != null ? value.toString() : null;
		info.required = required;
		info.description = description;
		info.choices = choices;

		return info;
	}

	@Override
	public boolean jdbcCompliant() {
		// Tells JDBC callers not to assume that the driver is fully compliant.
		return false;
	}

	/**
	 * Always throws. No parent logger is offered, and the exception thrown is unchecked.
	 */
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Collects product details from ProductInfo into a table. The sku sync adds the cache options
	 * and two data-sync entries. License is added for every sku except cloudhub, enterprisehub and
	 * sync, compared ignoring case. A null sku matches none of these, so it gets License and no
	 * sync entries. Hashtable rejects null values, so each looked-up value must be non-null.
	 */
	public static Hashtable<String, String> getInformation(String sku) {
		Hashtable<String, String> info = new Hashtable<String, String>();

		info.put("Product", ProductInfo.getInfo("Product"));
		info.put("Version", ProductInfo.getInfo("Version"));
		info.put("Datasource", ProductInfo.getInfo("Datasource"));
		info.put("NodeId", ProductInfo.getInfo("NodeId"));
		info.put("HelpURL", ProductInfo.getInfo("HelpURL"));
		info.put("SKU", ProductInfo.getInfo("SKU"));
		info.put("Location", ProductInfo.getInfo("Location"));
		info.put("Environment", ProductInfo.getInfo("Environment"));
		info.put("EnterpriseHubVersion", ProductInfo.getInfo("EnterpriseHubVersion"));
		info.put("AppCfg", ProductInfo.getInfo("AppCfg"));
		info.put("MarketingCategory", ProductInfo.getInfo("MarketingCategory"));
		info.put("RealDB", ProductInfo.getInfo("RealDB"));

		if ("sync".equalsIgnoreCase(sku)) {
			// The preferred cache options come from the ProviderRegistry settings and are cast to
			// String before being stored.
			info.put(ConfigKey.PreferredCacheOptions.toString(), (String)ProviderRegistry.settings.get(ConfigKey.PreferredCacheOptions));
			info.put("DataSyncVersion", ProductInfo.getInfo("DataSyncVersion"));
			info.put("DataSyncCategory", ProductInfo.getInfo("DataSyncCategory"));
		}

		if (!"cloudhub".equalsIgnoreCase(sku) &&
		    !"enterprisehub".equalsIgnoreCase(sku) &&
		    !"sync".equalsIgnoreCase(sku))
		{
			info.put("License", ProductInfo.getInfo("License"));
		}
		return info;
	}

	/**
	 * Lists the raw descriptor rows for an edition as 18-element string arrays holding fields 0 to
	 * 17 in order. When requiredOnly is true every row is included; otherwise only rows the cursor
	 * reports as public. Apart from its name it shares nothing with the instance getPropertyInfo.
	 */
	public static List<String[]> getPropertyInfo(String edition, boolean requiredOnly) {
		List<String[]> list = new ArrayList<String[]>();
		PropertyCursor cursor = ProviderDescriptors.findDescriptor(edition);
		while (cursor.hasNext()) {
			if (requiredOnly || cursor.isPublic()) {
				list.add(new String[] {
						cursor.getField(0),
						cursor.getField(1),
						cursor.getField(2),
						cursor.getField(3),
						cursor.getField(4),
						
						cursor.getField(5),
						cursor.getField(6),
						cursor.getField(7),
						cursor.getField(8),
						cursor.getField(9),
						
						cursor.getField(10),
						cursor.getField(11),
						cursor.getField(12),
						cursor.getField(13),
						cursor.getField(14),
						
						cursor.getField(15),
						cursor.getField(16),
						cursor.getField(17),
				});
			}
		}
		return list;
	}
	
	
	/* Connection Property types for getPropertyInfo */
	class ConnectionProperty {
		/**
		 * A mutable holder used only while getPropertyInfo builds its list. Its fields are public
		 * because the blocks there fill them directly. It is an inner class, so it is created
		 * through a driver instance.
		 */
		public String name, value, description;
		public boolean required;
		public String[] choices;

		/**
		 * Takes its arguments in the same order as createPropertyInfo, so the conversion loop maps
		 * each field straight across.
		 */
		public ConnectionProperty(String name, String value, boolean required, String description, String[] choices){
			this.name = name;
			this.value = value;
			this.required = required;
			this.description = description;
			this.choices = choices;
		}
	}
}
