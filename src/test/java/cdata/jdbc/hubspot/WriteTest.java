package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Writes of the default schema: INSERT (one row, a batch), UPDATE and DELETE by Id, association rows, the driver's checks. */
class WriteTest extends ApiTestBase {
    private static Connection connect() throws SQLException {
        return connect("OAuthAccessToken=test-token");
    }

    @Test
    void insertOneRowIsReadBack() throws Exception {
        try (Connection conn = connect()) {
            assertEquals(1, update(conn, "INSERT INTO Contacts (email, firstname) VALUES ('one@example.com', 'One')"));
            assertEquals(List.of("One"), rows(conn, "SELECT firstname FROM Contacts WHERE email = 'one@example.com'"));
        }
    }

    @Test
    void batchInsertTakesEveryRowAndNulls() throws Exception {
        try (Connection conn = connect(); PreparedStatement insert = conn.prepareStatement("INSERT INTO Contacts (email, firstname, phone) VALUES (?, ?, ?)")) {
            for (int i = 0; i < 12; i++) {
                insert.setString(1, "batch" + i + "@example.com");
                insert.setString(2, "Batch");
                insert.setNull(3, Types.VARCHAR);
                insert.addBatch();
            }
            int[] ones = new int[12];
            Arrays.fill(ones, 1);
            assertArrayEquals(ones, insert.executeBatch());
            List<String> phones = column(conn.createStatement().executeQuery("SELECT phone FROM Contacts WHERE firstname = 'Batch'"), "phone");
            assertEquals(12, phones.size());
            assertTrue(phones.stream().allMatch(p -> p == null || p.isEmpty()), phones.toString());
        }
    }

    @Test
    void updateByIdIsReadBack() throws Exception {
        try (Connection conn = connect()) {
            assertEquals(1, update(conn, "UPDATE Contacts SET lastname = 'Byron', phone = NULL WHERE Id = 101"));
            assertEquals(List.of("Byron"), rows(conn, "SELECT lastname FROM Contacts WHERE Id = 101"));
        }
    }

    @Test
    void deleteByIdAndByIdList() throws Exception {
        try (Connection conn = connect()) {
            assertEquals(1, update(conn, "DELETE FROM Contacts WHERE Id = 102"));
            assertEquals(2, update(conn, "DELETE FROM Contacts WHERE Id IN (103, 104)"));
            List<String> ids = rows(conn, "SELECT Id FROM Contacts");
            assertTrue(ids.contains("101") && !ids.contains("102") && !ids.contains("103") && !ids.contains("104"), ids.toString());
        }
    }

    @Test
    void updateAndDeleteActOnTheKeyAlone() throws Exception {
        try (Connection conn = connect()) {
            String[][] refused = { { "Companies", "UPDATE Companies SET city = 'Bonn' WHERE Id = 201 AND name = 'Not this one'" },
                    { "Companies", "UPDATE Companies SET city = 'Bonn' WHERE name = 'Analytical Engines'" }, { "Companies", "UPDATE Companies SET city = 'Bonn'" },
                    { "Companies", "UPDATE Companies SET city = 'Bonn' WHERE Id IN (201, 202)" },
                    { "Products", "DELETE FROM Products WHERE Id = 501 AND name = 'No such product'" },
                    { "ContactAssociations", "DELETE FROM ContactAssociations WHERE Id = 102" } };
            for (String[] statement : refused) {
                assertEquals("A filter on the key columns is required when deleting from " + statement[0] + ".",
                        assertThrows(SQLException.class, () -> update(conn, statement[1])).getMessage(), statement[1]);
            }
            assertEquals(List.of("501"), rows(conn, "SELECT Id FROM Products WHERE Id = 501"));
            assertEquals(1, update(conn, "UPDATE Companies SET city = 'Bonn' WHERE Id = 201"));
            assertEquals(List.of("Analytical Engines|Bonn", "Bletchley Labs|Milton Keynes"), rows(conn, "SELECT name, city FROM Companies WHERE Id < 203"));
        }
    }

    @Test
    void insertAssociationCountsWhatTheApiCreated() throws Exception {
        try (Connection conn = connect()) {
            assertEquals(1, update(conn, "INSERT INTO ContactAssociations (Id, AssociationId, Type) VALUES (101, 202, 'company')"));
            // the API answers 207: the type is unknown, nothing is created
            assertEquals(0, update(conn, "INSERT INTO DealAssociations (Id, AssociationId, Type) VALUES (302, 203, 'company')"));
        }
    }

    @Test
    void mistakesGiveTheDriversMessages() throws Exception {
        try (Connection conn = connect()) {
            assertEquals("The following columns are required when inserting into ContactAssociations table, but were not found: Type.",
                    assertThrows(SQLException.class, () -> update(conn, "INSERT INTO ContactAssociations (Id, AssociationId) VALUES (101, 202)")).getMessage());
            for (String sql : new String[] { "INSERT INTO Contacts (shoesize) VALUES (44)", "UPDATE Contacts SET shoesize = 44 WHERE Id = 101" }) {
                assertEquals("Column shoesize was not found in Contacts.", assertThrows(SQLException.class, () -> update(conn, sql)).getMessage());
            }
            assertEquals("The following columns are read-only in Contacts table: CreatedAt.",
                    assertThrows(SQLException.class, () -> update(conn, "UPDATE Contacts SET CreatedAt = '2020-01-01' WHERE Id = 101")).getMessage());
            assertEquals("A filter on the key columns is required when deleting from Contacts.",
                    assertThrows(SQLException.class, () -> update(conn, "DELETE FROM Contacts")).getMessage());
            assertEquals("Operation is not supported.",
                    assertThrows(SQLException.class, () -> update(conn, "UPDATE ContactAssociations SET Type = 'deal' WHERE Id = 101")).getMessage());
        }
    }
}
