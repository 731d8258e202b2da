package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import MelnoRa.QueryDebug;

/** Joins, subqueries, names and the rewrites of the Normalizer, each SELECT run as a user runs it. */
class NormalizerTest extends ApiTestBase {
    private static List<String> rows(String sql) throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            return rows(conn, sql);
        }
    }

    /** The column labels of a query's result. */
    private static List<String> labels(String sql) throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token"); ResultSet rs = conn.createStatement().executeQuery(sql)) {
            List<String> labels = new ArrayList<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                labels.add(rs.getMetaData().getColumnLabel(i));
            }
            return labels;
        }
    }

    /** The statement as the Normalizer leaves it (QueryDebug prints it after each rule). */
    private static String normalized(String sql) throws SQLException {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        QueryDebug.enabled = true;
        try {
            rows(sql);
        } finally {
            QueryDebug.enabled = false;
            System.setOut(out);
        }
        String[] lines = printed.toString().trim().split("\n");
        return lines[lines.length - 1];
    }

    @Test
    void joins() throws Exception {
        String on = " ON co.Id = c.Id + 100";
        assertEquals(List.of("Ada|Analytical Engines", "Alan|Bletchley Labs", "Grace|Cobol Systems"),
                rows("SELECT firstname, name FROM Contacts c JOIN Companies co" + on));
        assertEquals(List.of("Ada|Analytical Engines", "Alan|Bletchley Labs", "Edsger|null", "Grace|Cobol Systems"),
                rows("SELECT c.firstname, co.name FROM Contacts c LEFT JOIN Companies co" + on + " ORDER BY c.firstname"));
        assertEquals(List.of("null|201", "101|202", "102|203"), rows("SELECT c.Id, co.Id FROM Contacts c RIGHT JOIN Companies co ON co.Id = c.Id + 101"));
        assertEquals(List.of("101|202", "102|203", "103|null", "104|null", "null|201"),
                rows("SELECT c.Id, co.Id FROM Contacts c FULL OUTER JOIN Companies co ON co.Id = c.Id + 101"));
        assertEquals(List.of("Alan|Milton Keynes", "Grace|Arlington"),
                rows("SELECT c.firstname, co.city FROM Contacts c, Companies co WHERE co.Id = c.Id + 100 AND c.age > 40 ORDER BY co.city DESC"));
        assertEquals(12, rows("SELECT * FROM Contacts CROSS JOIN Companies").size());
        assertEquals("SELECT COUNT(*) AS COUNT FROM Contacts CROSS JOIN Contacts AS Contacts2", normalized("SELECT COUNT(*) FROM Contacts JOIN Contacts ON 1 = 1"));
        assertEquals(List.of("101|201", "102|202"), rows("SELECT c.Id, co.Id FROM Contacts c JOIN (Companies co CROSS JOIN Deals d) ON co.Id = c.Id + 100 AND d.Id = c.Id + 200"));
        assertTrue(normalized("SELECT c.Id FROM Contacts c FULL JOIN Companies co ON co.Id = c.Id + 101 WHERE co.city <> 'London'").contains(" RIGHT OUTER JOIN "));
    }

    @Test
    void associationJoinReadsTheApisAssociations() throws Exception {
        Path log = Files.createTempFile("join", ".log");
        try (Connection conn = connect("OAuthAccessToken=test-token;Logfile=" + log + ";Verbosity=2");
                ResultSet rs = conn.createStatement().executeQuery("SELECT DISTINCT c.firstname, co.name, d.dealname FROM Contacts c JOIN ContactAssociations ca ON ca.Id = c.Id "
                        + "JOIN Companies co ON co.Id = ca.AssociationId LEFT JOIN Deals d ON d.Id = c.Id + 200 WHERE c.Id = 101 AND ca.Type = 'Company'")) {
            assertTrue(rs.next());
            assertEquals("Ada|Analytical Engines|Engine order", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
            assertFalse(rs.next());
        }
        String requests = Files.readString(log);
        assertTrue(requests.contains("GET https://api.hubapi.com/crm/v3/objects/contacts/101/associations/Company"), requests);
        assertFalse(requests.contains("GET https://api.hubapi.com/crm/v3/objects/companies?"), requests);
    }

    @Test
    void subqueries() throws Exception {
        assertEquals(List.of("Alan", "Edsger", "Grace"), rows("SELECT d.firstname FROM (SELECT firstname, age FROM Contacts WHERE age > 40) AS d ORDER BY firstname"));
        String deals = "(SELECT Id FROM ContactAssociations WHERE Type = 'Deal')";
        assertEquals(List.of("101", "102"), rows("SELECT Id FROM Contacts WHERE Id IN " + deals + " ORDER BY Id"));
        assertEquals(List.of("103", "104"), rows("SELECT Id FROM Contacts WHERE NOT Id IN " + deals + " ORDER BY Id"));
        assertEquals(List.of("101", "102", "103"), rows("SELECT Id FROM Contacts WHERE Id IN " + deals + " OR age > 80 ORDER BY Id"));
        String tickets = "EXISTS (SELECT 1 FROM ContactAssociations ca WHERE ca.Id = c.Id AND Type = 'Ticket')";
        assertEquals(List.of("101"), rows("SELECT c.Id FROM Contacts c WHERE " + tickets));
        assertEquals(List.of("102", "103", "104"), rows("SELECT c.Id FROM Contacts c WHERE NOT " + tickets + " ORDER BY c.Id"));
        assertTrue(normalized("SELECT c.Id FROM Contacts c WHERE NOT " + tickets).contains("ANTI JOIN ContactAssociations AS ca ON"));
    }

    @Test
    void namesAndAliases() throws Exception {
        assertEquals(List.of("2"), rows("SELECT 1 + 1"));
        assertEquals(List.of("1 + 1", "stage", "COUNT", "COUNT2", "c.age * 2", "Id", "c.Id"),
                labels("SELECT 1 + 1, lifecyclestage AS stage, COUNT(*), COUNT(age), c.age * 2, c.Id, c.Id FROM Contacts c GROUP BY stage, c.age, c.Id"));
        assertEquals(List.of("lead|2|2", "customer|1|1", "subscriber|1|1"),
                rows("SELECT lifecyclestage AS stage, COUNT(*) AS n, COUNT(Id) FROM Contacts GROUP BY stage ORDER BY n DESC, stage"));
        assertEquals(List.of("Grace|170", "Edsger|144"), rows("SELECT c.firstname, c.age * 2 FROM Contacts AS c ORDER BY -c.age LIMIT 2"));
        assertEquals(List.of("101|101"), rows("SELECT Id, Contacts.Id FROM Contacts WHERE Id = 101"));
        assertEquals(List.of("Ada"), rows("SELECT Contacts.firstname FROM Contacts c WHERE c.Id = 101"));
        assertEquals(List.of("102", "101"), rows("SELECT * FROM (SELECT Id FROM Contacts WHERE Id < 103) ORDER BY 1 DESC"));
    }

    @Test
    void rewrites() throws Exception {
        // criteria: OR of equalities, an always-true part, a constant on the left, a repeated part
        assertEquals("SELECT Id FROM Contacts WHERE Id IN (101, 103) AND age > 30", normalized("SELECT Id FROM Contacts WHERE (Id = 101 OR Id = 103) AND 1 = 1 AND 30 < age AND 30 < age"));
        assertEquals(List.of("101", "103"), rows("SELECT Id FROM Contacts WHERE (Id = 101 OR Id = 103) AND 1 = 1 ORDER BY Id"));
        // DISTINCT: dropped when the whole key is selected (not a part of it), on selected GROUP BY keys; a GROUP BY without aggregates is a DISTINCT
        assertEquals("SELECT Id, lifecyclestage FROM Contacts", normalized("SELECT DISTINCT Id, lifecyclestage FROM Contacts"));
        assertEquals("SELECT DISTINCT Type FROM ContactAssociations", normalized("SELECT DISTINCT Type FROM ContactAssociations"));
        assertEquals("SELECT DISTINCT lifecyclestage FROM Contacts ORDER BY lifecyclestage", normalized("SELECT DISTINCT lifecyclestage FROM Contacts GROUP BY lifecyclestage ORDER BY 1"));
        assertEquals(List.of("3"), rows("SELECT COUNT(DISTINCT lifecyclestage) FROM Contacts"));
        assertEquals(List.of("customer|1", "lead|2", "subscriber|1"),
                rows("SELECT lifecyclestage, COUNT(DISTINCT age) AS ages FROM Contacts GROUP BY lifecyclestage ORDER BY 1"));
        // a constant column: ORDER BY and GROUP BY positions; a text constant orders nothing
        assertEquals(List.of("lead|2"), rows("SELECT lifecyclestage, COUNT(*) FROM Contacts GROUP BY 1 ORDER BY 2 DESC, 'x' LIMIT 1"));
    }

    @Test
    void mistakesTheRulesFind() {
        assertEquals("The column name 'Id' is ambiguous.",
                assertThrows(SQLException.class, () -> rows("SELECT Id FROM Contacts c JOIN Companies co ON co.Id = c.Id")).getMessage());
        assertEquals("The table alias 'c' is used for more than one table.",
                assertThrows(SQLException.class, () -> rows("SELECT c.Id FROM Contacts c JOIN Companies c ON c.Id = c.Id")).getMessage());
        assertEquals("The ORDER BY position 3 is not in the select list.", assertThrows(SQLException.class, () -> rows("SELECT Id FROM Contacts ORDER BY 3")).getMessage());
        assertEquals("The operand 'a' of the operator + is not a number.", assertThrows(SQLException.class, () -> rows("SELECT 'a' + 1")).getMessage());
    }
}
