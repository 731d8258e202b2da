package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Connect, test the connection, browse the default schema's metadata, and the session log. */
class ConnectionTest extends ApiTestBase {
    @Test
    void tokensDecideWhetherTheConnectionWorks(@TempDir Path dir) throws Exception {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            assertTrue(conn.isValid(10));
        }
        SQLException wrong = assertThrows(SQLException.class, () -> connect("ConnectOnOpen=true;OAuthAccessToken=bad"));
        assertTrue(wrong.getMessage().contains("expired or is not valid"), wrong.getMessage());
        SQLException empty = assertThrows(SQLException.class, () -> connect("ConnectOnOpen=true;OAuthAccessToken="));
        assertTrue(empty.getMessage().contains("must be authenticated"), empty.getMessage());
        String refresh = "InitiateOAuth=REFRESH;OAuthRefreshToken=test-refresh;OAuthClientId=app;OAuthClientSecret=s;"
                + "OAuthSettingsLocation=" + dir.resolve("oauth.txt");
        try (Connection conn = connect(refresh)) {
            assertTrue(conn.isValid(10));
        }
    }

    @Test
    void metadataListsTablesAndColumns() throws Exception {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            DatabaseMetaData meta = conn.getMetaData();
            List<String> tables = column(meta.getTables(null, null, "%", null), "TABLE_NAME");
            assertTrue(tables.containsAll(List.of("Contacts", "Companies", "Deals", "EngagementsTasks", "Goals")), tables.toString());
            assertEquals(List.of(), column(meta.getTables(null, null, "Contacts", new String[] {"VIEW"}), "TABLE_NAME"));
            assertEquals(List.of("Contacts"), column(meta.getTables(null, null, "Contacts", new String[] {"TABLE"}), "TABLE_NAME"));
            assertTrue(meta.isWrapperFor(DatabaseMetaData.class));
            List<String> columns = column(meta.getColumns(null, null, "Contacts", "%"), "COLUMN_NAME");
            assertTrue(columns.contains("Id"), columns.toString());
            assertTrue(columns.size() > 5, columns.toString());
            assertEquals(List.of("HubSpot", "HubSpotV3", "HubSpotV4"), column(meta.getSchemas(), "TABLE_SCHEM"));
        }
    }

    private static List<String> columns(String settings, String table) throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token;" + settings)) {
            return column(conn.getMetaData().getColumns(null, null, table, "%"), "COLUMN_NAME");
        }
    }

    private static List<String> tables(String settings) throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token;" + settings)) {
            return column(conn.getMetaData().getTables(null, null, "%", null), "TABLE_NAME");
        }
    }

    @Test
    void schemaSettingsShapeTablesAndColumns(@TempDir Path dir) throws Exception {
        assertTrue(tables("").containsAll(List.of("Cars", "ContactAssociations")));
        assertFalse(tables("IncludeCustomTables=false").contains("Cars"));
        List<String> expanded = tables("ExpandAssociations=true");
        assertTrue(expanded.contains("ContactsToDealsAssociations") && !expanded.contains("ContactAssociations"), expanded.toString());
        assertEquals(List.of("ContactsId", "DealsId"), columns("ExpandAssociations=true", "ContactsToDealsAssociations"));
        assertEquals(List.of("Id", "AssociationId", "Type", "TypeId", "Category"), columns("Schema=HubSpotV4", "ContactAssociations"));

        assertTrue(columns("", "Contacts").contains("hubspot owner id"));
        assertTrue(columns("UseSimpleNames=true", "Contacts").contains("hubspotownerid"));
        assertTrue(columns("UseDisplayNames=false", "Contacts").contains("hubspot_owner_id"));
        Path file = dir.resolve("contact-properties.txt");
        Files.writeString(file, "email,firstname");
        assertEquals(List.of("Id", "CreatedAt", "UpdatedAt", "Archived", "email", "firstname"),
                columns("ContactPropertiesFile=" + file, "Contacts"));
        try (Connection conn = connect("OAuthAccessToken=test-token;NumberColumnMode=DOUBLE")) {
            ResultSet rs = conn.getMetaData().getColumns(null, null, "Contacts", "age");
            assertTrue(rs.next());
            assertEquals(java.sql.Types.DOUBLE, rs.getInt("DATA_TYPE"));
        }
    }

    @Test
    void sessionLogShowsRequests(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("session.log");
        try (Connection conn = connect("OAuthAccessToken=test-token;Logfile=" + log + ";Verbosity=3")) {
            conn.getMetaData().getTables(null, null, "%", null).close();
        }
        String text = Files.readString(log);
        assertTrue(text.contains("https://api.hubapi.com/"), text);
    }
}
