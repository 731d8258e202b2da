package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Reads of the default schema's object tables: all columns, projection, search, order and limit, paging. */
class SelectTest extends ApiTestBase {
    private static List<String> query(String settings, String sql, String column) throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token;" + settings); ResultSet rs = conn.createStatement().executeQuery(sql)) {
            List<String> values = new ArrayList<>();
            while (rs.next()) {
                values.add(rs.getString(column));
            }
            return values;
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
}
