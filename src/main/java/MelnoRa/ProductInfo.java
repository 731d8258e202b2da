/*
 * Holds static identity data for the driver and answers lookups about it. Constant strings and
 * arrays name the product, its URL prefix, and its groups of sensitive and OAuth-related
 * connection properties. getInfo maps a case-insensitive key to a fixed string or to a value
 * fetched from license, node or environment helpers. Capabilities and operators are built on first
 * request and cached in static fields.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo
{
  public static String buildNumber = "8770";
  
  public static String packageName = "cdata.jdbc.hubspot";
  
  public static String productCode = "DHRJV";
  
  public static String datasourceName = "HubSpot";
  
  public static String urlPrefix = "jdbc:hubspot:";
  
  public static String helpUrl = "https://cdn.acme.example/help/DHJ/jdbc/default.htm";
  
  public static String copyrightOwner = "Acme Software, Inc.";
  
  public static String websiteUrl = "www.acme.example";
  
  public static String rightsNotice = "All rights reserved.";
  
  public static Boolean enabledFlag = Boolean.valueOf(false);
  
  public static String jarName = "cdata.jdbc.hubspot.jar";
  
  public static String[] suffixes = new String[] { "_jdbc", "_synch", "_enthubh" };
  
  private static String[] passwordProperties = new String[] { "FirewallPassword", "OdaPassword", "Password", "ProxyPassword", "PWD" };
  
  private static String[] secretProperties = new String[] { "OAuthAccessToken", "OAuthClientSecret", "OAuthEncryptKey", "OAuthRefreshToken", "OAuthVerifier", "OEMKey", "PLI", "SSLCert", "SSLServerCert" };
  
  private static String[] oauthProperties = new String[] { "OAuthAccessToken", "OAuthExpiresIn", "OAuthRefreshToken", "OAuthTokenTimestamp" };
  
  private static String[] noProperties = new String[0];
  
  private static String[] operators = null;
  
  private static String capabilities = null;
  
  public static DriverComponent createDriver(String className) {
    return DriverComponentFactory.create(className);
  }
  
  /**
   * The getters here return the shared static arrays themselves, not copies, so a caller that
   * writes into one changes it for every later caller.
   */
  public static String[] getPasswordProperties() {
    return passwordProperties;
  }
  
  public static String[] getSecretProperties() {
    return secretProperties;
  }
  
  /**
   * Builds a new array on each call, with the secret properties first and the password properties
   * after them; with the current lists that is 9 + 5 = 14 names.
   */
  public static String[] getSensitiveProperties() {
    String[] tmp = new String[secretProperties.length + passwordProperties.length];
    System.arraycopy(secretProperties, 0, tmp, 0, secretProperties.length);
    System.arraycopy(passwordProperties, 0, tmp, secretProperties.length, passwordProperties.length);
    return tmp;
  }
  
  public static String[] getOAuthProperties() {
    return oauthProperties;
  }
  
  public static String[] getNoProperties() {
    return noProperties;
  }
  
  public static void enableFipsMode() {
    (new RuntimeOptions()).apply("UseFIPSCompliantAPI=true");
  }
  
  /**
   * The value is set on the first call and reused afterwards, and the string ends with a comma
   * after the last capability.
   */
  public static String getCapabilities() {
    if (capabilities == null) {
      String newCapabilities = "oauth,assignedid,select,insert,update,delete,replicate,";
      capabilities = newCapabilities;
    } 
    return capabilities;
  }
  
  /**
   * The list is built once into a String array of eight comparison and logical operators, kept in
   * the order they are added below, and cached in the static field.
   */
  public static String[] getOperators() {
    if (operators == null) {
      List list = new ArrayList();
      list.add("=");
      list.add("!=");
      list.add(">");
      list.add("<");
      list.add("<=");
      list.add(">=");
      list.add("AND");
      list.add("OR");
      operators = (String[])list.toArray(new String[0]);
    } 
    return operators;
  }
  
  /**
   * Compares the key case-insensitively against each known name in turn and returns the first hit,
   * so unknown keys and null both give null. Most answers are literals. NodeId, License and SNO
   * consult licensing and node helpers, Location reports the path of the code source holding this
   * class, and Environment reports the java.version system property.
   */
  public static String getInfo(String value) {
    if ("Product".equalsIgnoreCase(value))
      return "Acme JDBC Driver for HubSpot 2023"; 
    if ("Edition".equalsIgnoreCase(value))
      return "JDBC"; 
    if ("Version".equalsIgnoreCase(value))
      return "23.0.8770.0"; 
    if ("Datasource".equalsIgnoreCase(value))
      return datasourceName; 
    if ("NodeId".equalsIgnoreCase(value))
      return NodeInfo.getNodeId(); 
    if ("HelpURL".equalsIgnoreCase(value))
      return helpUrl; 
    if ("SKU".equalsIgnoreCase(value))
      return "DHJ"; 
    if ("Lang".equalsIgnoreCase(value))
      return "en"; 
    if ("License".equalsIgnoreCase(value))
      return LicenseManager.getLicenseText(); 
    if ("Location".equalsIgnoreCase(value))
      return ProductInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath(); 
    if ("Environment".equalsIgnoreCase(value))
      return EnvironmentUtil.getSystemProperty("java.version", null); 
    if ("DataSyncVersion".equalsIgnoreCase(value))
      return "Standard"; 
    if ("DataSyncCategory".equalsIgnoreCase(value))
      return "Source"; 
    if ("AppCfg".equalsIgnoreCase(value))
      return "OAUTH_WEB"; 
    if ("DefaultLocation".equalsIgnoreCase(value))
      return getDefaultSchemaPath(); 
    if ("EnterpriseHubVersion".equalsIgnoreCase(value))
      return "Standard"; 
    if ("RealDB".equalsIgnoreCase(value))
      return "false"; 
    if ("MarketingCategory".equalsIgnoreCase(value))
      return "marketing"; 
    if ("WhiteLabel".equalsIgnoreCase(value))
      return "false"; 
    // A failed serial-number lookup returns null instead of propagating, which looks the same to
    // the caller as an unknown key.
    if ("SNO".equalsIgnoreCase(value))
      try {
        return LicenseManager.getSerialNumber((boolean[])null, (boolean[])null, (int[])null);
      } catch (Exception ex) {
        return null;
      }  
    return null;
  }
  
  /**
   * Returns null for every index.
   */
  public static String getInfoByIndex(int index) {
    return null;
  }
  
  public static LicenseProvider getLicenseProvider() {
    return LicenseManager.getProvider();
  }
  
  /**
   * Yields the same path as the Location default used when building connection strings.
   */
  private static String getDefaultSchemaPath() {
    String productDir = "HubSpot Data Provider";
    return "%APPDATA%\\Acme\\" + productDir + "\\" + "Schema";
  }
}
