package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.jupiter.api.Test;

/** What the API cannot do, done by the engine on the rows it returns. */
class EngineTest extends ApiTestBase {
    private static List<String> rows(String sql) throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            return rows(conn, sql);
        }
    }

    @Test
    void aggregatesGroupByAndHaving() throws Exception {
        assertEquals(List.of("4"), rows("SELECT COUNT(*) FROM Contacts"));
        assertEquals(List.of("lead|2|1|113|56.5|41|72"), rows("SELECT lifecyclestage, COUNT(*) AS n, COUNT(phone) AS p, SUM(age) AS s, "
                + "AVG(age) AS a, MIN(age) AS lo, MAX(age) AS hi FROM Contacts GROUP BY lifecyclestage HAVING COUNT(*) > 1"));
        assertEquals(List.of("customer|36", "subscriber|85"), rows("SELECT lifecyclestage, MAX(age) AS m FROM Contacts GROUP BY lifecyclestage HAVING MAX(age) < 50 OR COUNT(*) = 1 ORDER BY lifecyclestage"));
    }

    @Test
    void aggregatesOfNoRowsMakeOneRow() throws Exception {
        assertEquals(List.of("0|null"), rows("SELECT COUNT(*) AS n, SUM(age) AS s FROM Contacts WHERE age > 100"));
        assertEquals(List.of(), rows("SELECT lifecyclestage, COUNT(*) FROM Contacts WHERE age > 100 GROUP BY lifecyclestage"));
    }

    @Test
    void distinct() throws Exception {
        assertEquals(List.of("customer", "lead", "subscriber"), rows("SELECT DISTINCT lifecyclestage FROM Contacts ORDER BY lifecyclestage"));
    }

    @Test
    void notAndNullsHaveThreeValuedLogic() throws Exception {
        assertEquals(List.of("102"), rows("SELECT Id FROM Contacts WHERE NOT (phone = '555-0101')"));
        assertEquals(List.of("101", "102", "104"), rows("SELECT Id FROM Contacts WHERE NOT (phone = '555-0101' AND age > 80) ORDER BY Id"));
        assertEquals(List.of("102", "104"), rows("SELECT Id FROM Contacts WHERE age > 40 AND NOT (phone = '555-0101' AND age > 80) ORDER BY Id"));
        assertEquals(List.of("103", "104"), rows("SELECT Id FROM Contacts WHERE NOT (phone IS NOT NULL AND age IN (1, NULL)) ORDER BY Id"));
    }

    @Test
    void caseAndPower() throws Exception {
        assertEquals(List.of("102|junior|1|1681", "103|senior|null|7225", "104|senior|1|5184"),
                rows("SELECT Id, CASE WHEN age > 50 THEN 'senior' ELSE 'junior' END AS band, CASE lifecyclestage WHEN 'lead' THEN 1 END AS l, "
                        + "POWER(age, 2) AS sq FROM Contacts WHERE POWER(age, 2) > 1500 ORDER BY Id"));
        assertEquals(List.of("101"), rows("SELECT Id FROM Contacts WHERE CASE WHEN phone IS NULL THEN 'none' ELSE phone END = '555-0101'"));
        assertEquals(List.of("null"), rows("SELECT POWER(age, 1000.5) FROM Contacts WHERE Id = 102"));
    }

    @Test
    void dateTruncAndCurdate() throws Exception {
        try (Connection conn = connect("OAuthAccessToken=test-token");
                ResultSet rs = conn.createStatement().executeQuery("SELECT DATE_TRUNC2('month', closedate) AS m, CURDATE() AS d FROM Deals "
                        + "WHERE DATE_TRUNC2('year', closedate) = '2024-01-01' AND closedate < CURDATE() ORDER BY closedate")) {
            assertTrue(rs.next());
            assertEquals(Instant.parse("2024-03-01T00:00:00Z"), rs.getTimestamp("m").toInstant());
            assertEquals(LocalDate.now(ZoneOffset.UTC).toString(), rs.getString("d"));
            assertTrue(rs.next());
            assertEquals(Instant.parse("2024-06-01T00:00:00Z"), rs.getTimestamp("m").toInstant());
            assertFalse(rs.next());
        }
    }

    @Test
    void limitWithOffset() throws Exception {
        assertEquals(List.of("102", "103"), rows("SELECT Id FROM Contacts ORDER BY Id LIMIT 2 OFFSET 1"));
        assertEquals(List.of("104"), rows("SELECT Id FROM Contacts WHERE lifecyclestage = 'lead' ORDER BY Id LIMIT 1 OFFSET 1"));
        assertEquals(List.of(), rows("SELECT firstname FROM Contacts LIMIT 0"));
    }

    @Test
    void functionErrors() {
        assertEquals("The function DATE_TRUNC2 takes 2 to 3 arguments, but 1 were given.",
                assertThrows(SQLException.class, () -> rows("SELECT DATE_TRUNC2('month') FROM Deals")).getMessage());
        assertEquals("Invalid POWER expression.", assertThrows(SQLException.class, () -> rows("SELECT POWER(age) FROM Contacts")).getMessage());
        assertEquals("The method 'FOO' is not supported yet.", assertThrows(SQLException.class, () -> rows("SELECT FOO(Id) FROM Contacts")).getMessage());
    }
}
