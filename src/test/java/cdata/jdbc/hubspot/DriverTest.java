package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MelnoRa.ConnectionStringBuilder;

/** The driver's entry: loading, URLs, connection properties, product information, connect. */
class DriverTest {
    private static Driver driver() throws SQLException {
        return DriverManager.getDriver("jdbc:hubspot:");
    }

    @Test
    void serviceFileLoadsTheDriverAndUrlsAreChecked() throws Exception {
        Driver driver = driver();
        assertInstanceOf(HubSpotDriver.class, driver);
        for (String url : new String[] {"jdbc:hubspot:", "JDBC:HubSpot:Schema=HubSpot", "jdbc:cdata:hubspot:x=1",
                "jdbc:cdata:hubspot:config:x=1", "crm:jdbc:hubspot:", "crm:jdbc:cdata:hubspot:"}) {
            assertTrue(driver.acceptsURL(url), url);
        }
        for (String url : new String[] {"jdbc:mysql://localhost/db", "", "other:jdbc:hubspot:"}) {
            assertFalse(driver.acceptsURL(url), url);
        }
        assertNull(driver.connect("jdbc:postgresql:db", new Properties()));
        System.setProperty("cdata.jdbc.useCDataPrefixOnly", "true");
        try {
            assertFalse(driver.acceptsURL("jdbc:hubspot:"));
            assertTrue(driver.acceptsURL("jdbc:cdata:hubspot:"));
        } finally {
            System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
        }
    }

    @Test
    void propertyInfoForPlainAndAliasUrls() throws Exception {
        Properties props = new Properties();
        props.setProperty("authscheme", "OAuth");
        props.setProperty("pagesize", "50");
        DriverPropertyInfo[] info = driver().getPropertyInfo("jdbc:hubspot:schema=HubSpotV4", props);
        assertEquals(83, info.length);
        assertEquals("AuthScheme", info[0].name);
        assertEquals("OAuth", info[0].value);
        assertEquals(List.of("Auto", "OAuth", "PrivateAppToken"), Arrays.asList(info[0].choices));
        DriverPropertyInfo schema = Arrays.stream(info).filter(i -> i.name.equals("Schema")).findFirst().get();
        assertEquals("HubSpotV4", schema.value);
        assertTrue(schema.required);

        DriverPropertyInfo[] alias = driver().getPropertyInfo("crm:jdbc:hubspot:", props);
        assertEquals(217, alias.length);
        assertEquals("Archived", alias[0].name);

        assertEquals(83, HubSpotDriver.getPropertyInfo("anything", false).size());
        List<String[]> all = HubSpotDriver.getPropertyInfo(null, true);
        assertEquals(217, all.size());
        assertEquals(18, all.get(0).length);
    }

    @Test
    void connectionStringBuilderFillsDefaults() throws Exception {
        Set<String> pairs = Set.of(ConnectionStringBuilder
                .buildConnectionString("AuthScheme=PrivateAppToken;OAuthAccessToken=abc").split(";"));
        assertTrue(pairs.containsAll(List.of("authscheme=PrivateAppToken", "oauthaccesstoken=abc", "schema=HubSpotV3", "pagesize=100")));
        assertEquals(41, ConnectionStringBuilder.buildConnectionString("").split(";").length);
    }

    @Test
    void productInformationAndRuntimeKey() throws Exception {
        Hashtable<String, String> info = HubSpotDriver.getInformation("jdbc");
        assertEquals("HubSpot", info.get("Datasource"));
        assertTrue(info.get("License").contains("No licence"));
        Hashtable<String, String> sync = HubSpotDriver.getInformation("sync");
        assertTrue(sync.containsKey("PreferredCacheOptions"));
        assertFalse(sync.containsKey("License"));
        HubSpotDriver.setRTK("key");
        assertEquals("key", HubSpotDriver.getRTK());
        HubSpotDriver.setRTK(null);
        assertEquals("", HubSpotDriver.getRTK());
        assertFalse(HubSpotDriver.checkRTK("key"));
        assertEquals(23, driver().getMajorVersion());
        assertEquals(0, driver().getMinorVersion());
    }

    @Test
    void connectMergesSettingsAndLogsThemMasked(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("driver.log");
        Properties props = new Properties();
        props.setProperty("Page Size", "20");
        props.setProperty("Schema", "HubSpot");
        props.setProperty("OAuthAccessToken", "secret-token");
        try (Connection conn = DriverManager.getConnection("jdbc:hubspot:Schema=HubSpotV4;Logfile=" + log + ";Verbosity=3", props)) {
            var session = conn.unwrap(HubSpotConnection.class).getSession();
            assertEquals("HubSpotV4", session.getProperty("schema"));
            assertEquals("20", session.getProperty("pagesize"));
            assertEquals("60", session.getProperty("timeout"));
        }
        String text = Files.readString(log);
        assertTrue(text.contains("oauthaccesstoken"), text);
        assertFalse(text.contains("secret-token"), text);
        assertTrue(text.contains("= 20"), text);

        props.setProperty("NoSuchSetting", "1");
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:hubspot:", props));
        props.remove("NoSuchSetting");
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:hubspot:Bogus=1", props));
    }
}
