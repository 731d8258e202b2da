package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cache in SQLite under CacheLocation: AutoCache, Offline, CACHE and CHECKCACHE. */
class CacheTest extends ApiTestBase {
    @TempDir
    Path dir;

    private Connection cached(String settings) throws SQLException {
        return connect("OAuthAccessToken=test-token;CacheLocation=" + dir + ";" + settings);
    }

    @Test
    void autoCacheAnswersFromTheCacheWithinTheTolerance() throws Exception {
        try (Connection auto = cached("AutoCache=true;CacheTolerance=2"); Connection live = connect("OAuthAccessToken=test-token")) {
            String query = "SELECT firstname, phone FROM Contacts WHERE Id = 102";
            assertEquals(List.of("Alan|555-0102"), rows(auto, query));
            List<String> count = rows(live, "SELECT COUNT(*) FROM Contacts");
            update(live, "UPDATE Contacts SET phone = '555-0199' WHERE Id = 102");
            int seen = api.requests();
            assertEquals(List.of("Alan|555-0102"), rows(auto, query));
            assertEquals(count, rows(auto, "SELECT COUNT(*) FROM Contacts"));
            assertEquals(seen, api.requests());
            Thread.sleep(2100);
            assertEquals(List.of("Alan|555-0199"), rows(auto, query));
            assertTrue(api.requests() > seen);
        }
    }

    @Test
    void offlineQueriesTheCacheDatabase() throws Exception {
        try (Connection live = cached("")) {
            assertEquals(rows(live, "SELECT COUNT(*) FROM Contacts").get(0), String.valueOf(update(live, "CACHE Contacts")));
            List<String> queries = List.of("SELECT Id, email, age FROM Contacts WHERE age > 40 AND lifecyclestage <> 'customer' ORDER BY age DESC",
                    "SELECT lifecyclestage, COUNT(*) AS n, MAX(age) AS m FROM Contacts GROUP BY lifecyclestage ORDER BY lifecyclestage",
                    "SELECT firstname FROM Contacts LIMIT 0", "SELECT Id FROM Contacts ORDER BY CASE WHEN age > 50 THEN 0 ELSE 1 END, Id");
            List<List<String>> expected = new ArrayList<>();
            for (String query : queries) {
                expected.add(rows(live, query));
            }
            int seen = api.requests();
            try (Connection offline = cached("Offline=true")) {
                for (int i = 0; i < queries.size(); i++) {
                    assertEquals(expected.get(i), rows(offline, queries.get(i)));
                }
                assertEquals(List.of("2024-01-15T10:00:00.000Z"), rows(offline, "SELECT CreatedAt FROM Contacts WHERE CreatedAt < '2024-01-16'"));
                SQLException e = assertThrows(SQLException.class, () -> rows(offline, "SELECT * FROM Deals"));
                assertEquals("Unable to get schema.", e.getMessage());
            }
            assertEquals(seen, api.requests());
        }
    }

    @Test
    void cacheStoresATableOrTheRowsOfAQuery() throws Exception {
        try (Connection conn = cached("")) {
            assertEquals(rows(conn, "SELECT COUNT(*) FROM Companies").get(0), String.valueOf(update(conn, "CACHE Companies")));
            String leads = "SELECT Id, email FROM Contacts WHERE lifecyclestage = 'lead' ORDER BY email";
            assertEquals(rows(conn, leads).size(), update(conn, "CACHE Leads SELECT Id, email FROM Contacts WHERE lifecyclestage = 'lead'"));
            try (Connection offline = cached("Offline=true")) {
                assertEquals(rows(conn, leads), rows(offline, "SELECT Id, email FROM Leads ORDER BY email"));
                assertEquals(rows(conn, "SELECT name FROM Companies ORDER BY name"), rows(offline, "SELECT name FROM Companies ORDER BY name"));
            }
        }
    }

    @Test
    void checkCacheReportsAndRepairsDifferences() throws Exception {
        Path log = dir.resolve("check.log");
        try (Connection conn = cached("Logfile=" + log + ";Verbosity=2")) {
            update(conn, "CACHE Deals");
            update(conn, "UPDATE Deals SET dealname = 'Engine order 2' WHERE Id = 301");
            update(conn, "DELETE FROM Deals WHERE Id = 302");
            update(conn, "INSERT INTO Deals (dealname) VALUES ('New deal')");
            assertEquals(3, update(conn, "CHECKCACHE Deals"));
            String text = Files.readString(log);
            for (String report : List.of("is out of date in the cache", "could not be found in the cache", "could not be found in the data source")) {
                assertTrue(text.contains(report), report);
            }
            assertEquals(2, update(conn, "CHECKCACHE Deals END '2024-01-16T10:00:00Z'"));
            assertEquals(3, update(conn, "CHECKCACHE Deals AGAINST Deals WITH REPAIR"));
            assertEquals(0, update(conn, "CHECKCACHE Deals"));
            assertEquals(0, update(conn, "CHECKCACHE Deals AGAINST SELECT * FROM Deals WITH REPAIR"));
            try (Connection offline = cached("Offline=true")) {
                assertEquals(rows(conn, "SELECT Id, dealname FROM Deals ORDER BY Id"), rows(offline, "SELECT Id, dealname FROM Deals ORDER BY Id"));
            }
        }
    }

    @Test
    void checkCacheNeedsAPrimaryKey() throws Exception {
        String shared = new String(getClass().getResourceAsStream("/schema/SharedColumnsInternal.rsd").readAllBytes());
        Files.writeString(dir.resolve("SharedColumnsInternal.rsd"), shared.replace("key=\"true\"", "key=\"false\""));
        try (Connection conn = cached("Location=" + dir)) {
            SQLException e = assertThrows(SQLException.class, () -> update(conn, "CHECKCACHE Contacts"));
            assertEquals("The \"Contacts\" table does not support CHECKCACHE statement, because \"Contacts\" does not have a primary key.", e.getMessage());
        }
    }
}
