package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.Instant;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Reads of the default schema's object tables: all columns, projection, search, order and limit, paging. */
class SelectTest extends ApiTestBase {
    private static List<String> query(String settings, String sql, String column) throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token;" + settings)) {
            return column(conn.createStatement().executeQuery(sql), column);
        }
    }

    private static List<String> rows(String settings, String sql) throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token;" + settings)) {
            return rows(conn, sql);
        }
    }

    @Test
    void selectAllReadsEveryRow() throws Exception {
        assertEquals(List.of("ada@example.com", "alan@example.com", "grace@example.com", "edsger@example.com"),
                query("", "SELECT * FROM Contacts", "email"));
        assertEquals(List.of("101", "102", "103", "104"), query("", "SELECT * FROM Contacts", "Id"));
    }

    @Test
    void projectionReturnsTheNamedColumns() throws Exception {
        try (Connection conn = connect("OAuthAccessToken=test-token"); ResultSet rs = conn.createStatement().executeQuery("SELECT Id, email FROM Contacts")) {
            assertEquals(2, rs.getMetaData().getColumnCount());
            assertTrue(rs.next());
            assertEquals("101", rs.getString("Id"));
            assertEquals("ada@example.com", rs.getString("email"));
        }
    }

    @Test
    void whereIsSearchedByTheApi() throws Exception {
        assertEquals(List.of("Lovelace"), query("", "SELECT Id, lastname FROM Contacts WHERE email = 'ada@example.com'", "lastname"));
    }

    @Test
    void orderByAndLimit() throws Exception {
        assertEquals(List.of("grace@example.com", "edsger@example.com"),
                query("", "SELECT email FROM Contacts ORDER BY age DESC LIMIT 2", "email"));
    }

    @Test
    void pagesAreFollowed() throws Exception {
        assertEquals(List.of("101", "102", "103", "104"), query("PageSize=2", "SELECT Id FROM Contacts", "Id"));
    }

    @Test
    void enumerationFilterIsEvaluatedLocally() throws Exception {
        assertEquals(List.of("102", "104"), query("", "SELECT Id FROM Contacts WHERE lifecyclestage = 'lead'", "Id"));
        assertEquals(List.of("104"), query("", "SELECT Id FROM Contacts WHERE lifecyclestage = 'lead' AND age > 50", "Id"));
    }

    @Test
    void orOfPushableAndLocalConditions() throws Exception {
        assertEquals(List.of("101", "102", "104"), query("", "SELECT Id FROM Contacts WHERE email = 'ada@example.com' OR lifecyclestage = 'lead'", "Id"));
    }

    @Test
    void inLikeAndNullLocally() throws Exception {
        assertEquals(List.of("101", "103"), query("", "SELECT Id FROM Contacts WHERE lifecyclestage IN ('customer', 'subscriber')", "Id"));
        assertEquals(List.of("102", "104"), query("", "SELECT Id FROM Contacts WHERE lifecyclestage NOT LIKE '%er' ORDER BY Id", "Id"));
        assertEquals(List.of("104", "103"), query("", "SELECT Id FROM Contacts WHERE phone IS NULL AND lifecyclestage <> 'customer' ORDER BY age", "Id"));
        assertEquals(List.of("102"), query("", "SELECT Id FROM Contacts WHERE lifecyclestage = 'lead' ORDER BY age LIMIT 1", "Id"));
    }

    @Test
    void selectAllWithWhereIsSearched() throws Exception {
        assertEquals(List.of("Lovelace"), query("", "SELECT * FROM Contacts WHERE email = 'ada@example.com'", "lastname"));
    }

    @Test
    void unknownColumnOrTableGivesTheDriversMessage() {
        for (String sql : List.of("SELECT nosuchcol FROM Contacts", "SELECT Id, nosuchcol FROM Contacts WHERE email = 'ada@example.com'")) {
            SQLException e = assertThrows(SQLException.class, () -> query("", sql, "Id"));
            assertEquals("The column nosuchcol was not found.", e.getMessage());
        }
        assertEquals("The table NoSuchTable was not found.", assertThrows(SQLException.class, () -> query("", "SELECT Id FROM NoSuchTable", "Id")).getMessage());
    }

    @Test
    void archivedRowsByWhereOrSetting() throws Exception {
        assertEquals(List.of("105"), query("", "SELECT Id FROM Contacts WHERE Archived = true", "Id"));
        assertEquals(List.of("105"), query("Archived=true", "SELECT Id FROM Contacts", "Id"));
        assertEquals(List.of("105"), query("", "SELECT Id FROM Contacts WHERE Archived = true ORDER BY Id", "Id"));
    }

    @Test
    void associationRowsHoldTheObjectAndTheAssociatedId() throws Exception {
        assertEquals(List.of("301|201|Company", "301|101|Contact", "301|601|Line_item", "301|602|Line_item", "301|701|Quote", "302|102|Contact"),
                rows("", "SELECT Id, AssociationId, Type FROM DealAssociations"));
        assertEquals(List.of("201|101", "202|102", "203|103"), rows("ExpandAssociations=true", "SELECT * FROM CompaniesToContactsAssociations"));
    }

    @Test
    void associationPagesAreReadPageByPage() throws Exception {
        List<String> all = rows("", "SELECT * FROM ContactAssociations");
        assertEquals(13, all.size());
        assertEquals(all, rows("PageSize=2", "SELECT * FROM ContactAssociations"));
    }

    @Test
    void associationRowsAreSortedByTheEngine() throws Exception {
        // association tables cannot sort: the API reads the rows as without ORDER BY
        assertEquals(List.of("201", "301", "401", "801", "811", "831", "841", "1001"),
                query("", "SELECT * FROM ContactAssociations WHERE Id = 101 ORDER BY AssociationId", "AssociationId"));
    }

    @Test
    void associationsOfOneObjectAndType() throws Exception {
        assertEquals(List.of("102|202|Company"), rows("", "SELECT * FROM ContactAssociations WHERE Id = '102' AND Type = 'Company'"));
        assertEquals(List.of("101|201|Company", "102|202|Company", "103|203|Company"), rows("", "SELECT * FROM ContactAssociations WHERE Type = 'Company'"));
        assertTrue(rows("", "SELECT Id, AssociationId, Type FROM ContactAssociations WHERE Id = 101").contains("101|801|Task"));
    }

    /** The result's column types, and its type names as getColumns gives them for the table. */
    private static List<Integer> types(Connection conn, ResultSet rs, String table) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        Integer[] types = new Integer[meta.getColumnCount()];
        for (int i = 1; i <= types.length; i++) {
            types[i - 1] = meta.getColumnType(i);
            assertEquals(column(conn.getMetaData().getColumns(null, null, table, meta.getColumnName(i)), "TYPE_NAME"), List.of(meta.getColumnTypeName(i)));
        }
        return List.of(types);
    }

    @Test
    void resultSetsCarryTheSchemasTypes() throws Exception {
        Instant created = Instant.parse("2024-01-15T10:00:00Z");
        try (Connection conn = connect("OAuthAccessToken=test-token");
                ResultSet rs = conn.createStatement().executeQuery("SELECT Id, age, createdate, Archived FROM Contacts")) {
            assertEquals(List.of(Types.BIGINT, Types.DECIMAL, Types.TIMESTAMP, Types.BOOLEAN), types(conn, rs, "Contacts"));
            assertTrue(rs.next());
            assertEquals(101L, rs.getLong(1));
            assertEquals(36, rs.getInt(2));
            assertEquals(created, rs.getTimestamp(3).toInstant());
            assertEquals("2024-01-15T10:00:00.000Z", rs.getString(3));
            assertFalse(rs.getBoolean(4));
        }
        try (Connection conn = connect("Schema=HubSpot;OAuthAccessToken=test-token");
                ResultSet rs = conn.createStatement().executeQuery("SELECT ListId, Size, CreatedAt, Dynamic FROM ContactLists")) {
            assertEquals(List.of(Types.BIGINT, Types.BIGINT, Types.TIMESTAMP, Types.BOOLEAN), types(conn, rs, "ContactLists"));
            assertTrue(rs.next() && rs.next());
            assertEquals(2L, rs.getLong(1));
            assertEquals(2.0, rs.getDouble(2));
            assertEquals(created, ((java.sql.Timestamp) rs.getObject(3)).toInstant());
            assertTrue(rs.getBoolean(4));
        }
    }

    @Test
    void propertiesHistoryHasEachValueOfEachObject() throws Exception {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            update(conn, "UPDATE Deals SET amount = 2000 WHERE Id = 301");
        }
        for (String schema : new String[] { "", "Schema=HubSpotV4" }) {
            try (Connection conn = connect("OAuthAccessToken=test-token;" + schema)) {
                assertEquals(List.of("CompanyPropertiesHistory", "ContactPropertiesHistory", "DealPropertiesHistory", "TicketPropertiesHistory"),
                        column(conn.getMetaData().getTables(null, null, "%PropertiesHistory", null), "TABLE_NAME"));
                assertEquals(List.of("PropertyName", "Value", "Timestamp", "SourceType", "SourceId", "UpdatedByUserId"),
                        column(conn.getMetaData().getColumns(null, null, "DealPropertiesHistory", null), "COLUMN_NAME"));
                assertEquals(List.of("amount|2000", "amount|1500", "amount|250.5"), rows(conn, "SELECT PropertyName, Value FROM DealPropertiesHistory WHERE PropertyName = 'amount'"));
                assertEquals("The query requires PropertyName in the where clause.",
                        assertThrows(SQLException.class, () -> rows(conn, "SELECT * FROM DealPropertiesHistory")).getMessage());
            }
        }
    }
}
