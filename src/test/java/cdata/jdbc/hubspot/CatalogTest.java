package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The MySQL-style catalog tables that SQL client tools query, answered from the session's metadata. */
class CatalogTest extends ApiTestBase {
    @Test
    void columnsOfATableAreTheColumnsOfTheMetadata() throws Exception {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            List<String> expected = column(conn.getMetaData().getColumns(null, null, "Contacts", "%"), "COLUMN_NAME");
            ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM information_schema.COLUMNS WHERE TABLE_NAME = 'Contacts'");
            List<String> names = new ArrayList<>();
            while (rs.next()) {
                names.add(rs.getString("COLUMN_NAME"));
                assertEquals("HubSpotV3", rs.getString("TABLE_SCHEMA"));
                assertEquals(names.size(), rs.getInt("ORDINAL_POSITION"));
                assertEquals(names.size() == 1 ? "PRI" : "", rs.getString("COLUMN_KEY"));
                if (names.size() == 1) {
                    assertEquals("Id", rs.getString("COLUMN_NAME"));
                    assertEquals("bigint", rs.getString("DATA_TYPE"));
                    assertEquals("19", rs.getString("NUMERIC_PRECISION"));
                    assertEquals("NO", rs.getString("IS_NULLABLE"));
                }
            }
            assertEquals(expected, names);
        }
    }

    @Test
    void characterSetsAreTheClassRows() throws Exception {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            assertEquals(41, rows(conn, "SELECT * FROM information_schema.CHARACTER_SETS").size());
            assertEquals(List.of("China National Standard GB18030|4", "UTF-16 Unicode|4"), rows(conn,
                    "SELECT DESCRIPTION, MAXLEN FROM information_schema.CHARACTER_SETS WHERE MAXLEN > 3 ORDER BY CHARACTER_SET_NAME LIMIT 2"));
        }
    }

    @Test
    void procIsARowPerProcedureWithItsOwnParameters() throws Exception {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            List<String> expected = column(conn.getMetaData().getProcedures(null, null, "%"), "PROCEDURE_NAME");
            ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM mysql.proc");
            List<String> names = new ArrayList<>();
            while (rs.next()) {
                names.add(rs.getString("name"));
                assertEquals("HubSpotV3", rs.getString("db"));
            }
            assertEquals(expected, names);
            rs = conn.createStatement().executeQuery("SELECT param_list FROM mysql.proc WHERE name = 'DeleteCustomObject'");
            assertTrue(rs.next());
            assertEquals("IN FullyQualifiedName varchar(2000), IN TableName varchar(2000)", rs.getString(1));
        }
    }

    @Test
    void columnSizeIsANumbersPrecisionAndATextsSize() throws Exception {
        try (Connection conn = connect("Schema=HubSpot;ColumnSizes=age=12,email=300;OAuthAccessToken=test-token")) {
            ResultSet rs = conn.getMetaData().getColumns(null, null, "Contacts", "%");
            List<String> sizes = new ArrayList<>();
            while (rs.next()) {
                if (List.of("age", "email", "lifecyclestage").contains(rs.getString("COLUMN_NAME"))) {
                    sizes.add(rs.getString("COLUMN_NAME") + " " + rs.getInt("COLUMN_SIZE"));
                }
            }
            assertEquals(List.of("age 12", "email 300", "lifecyclestage 2000"), sizes);
        }
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            // no precision given: the type's own (DECIMAL 10, BIGINT 19), as information_schema.COLUMNS gives it
            assertEquals(List.of("10"), column(conn.getMetaData().getColumns(null, null, "Deals", "amount"), "COLUMN_SIZE"));
            assertEquals(List.of("19"), column(conn.getMetaData().getColumns(null, null, "Deals", "Id"), "COLUMN_SIZE"));
        }
    }
}
