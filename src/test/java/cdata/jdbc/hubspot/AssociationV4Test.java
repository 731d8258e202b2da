package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Schema HubSpotV4: association tables with labels (TypeId, Category) read, written and refused; reads planned as the default schema's. */
class AssociationV4Test extends ApiTestBase {
    private static Connection connect() throws SQLException {
        return connect("Schema=HubSpotV4;OAuthAccessToken=test-token");
    }

    @Test
    void columnsAddTypeIdAndCategory() throws Exception {
        try (Connection conn = connect()) {
            for (String table : new String[] { "ContactAssociations", "DealAssociations" }) {
                assertEquals(List.of("Id", "AssociationId", "Type", "TypeId", "Category"),
                        column(conn.getMetaData().getColumns(null, null, table, null), "COLUMN_NAME"));
            }
        }
    }

    @Test
    void oneObjectsAssociationsOfATypeCarryTheirLabels() throws Exception {
        try (Connection conn = connect()) {
            // 101 and 201 are linked by the unlabelled type and by "Primary": the label takes the row
            assertEquals(List.of("101|201|Company|1|HUBSPOT_DEFINED"), rows(conn, "SELECT * FROM ContactAssociations WHERE Id = 101 AND Type = 'Company'"));
            assertEquals(List.of("103|203|Company|7001|USER_DEFINED"),
                    rows(conn, "SELECT * FROM ContactAssociations WHERE Id = 103 AND Type = 'Company' AND Category = 'USER_DEFINED'"));
            assertEquals(List.of(), rows(conn, "SELECT * FROM ContactAssociations WHERE Id = 103 AND Type = 'Company' AND TypeId = '1'"));
            // a general read has no labels
            assertEquals(List.of("201|Company|null|null"), rows(conn, "SELECT AssociationId, Type, TypeId, Category FROM ContactAssociations WHERE Id = 101 AND AssociationId = 201"));
        }
    }

    @Test
    void insertWithALabelOrTheDefault() throws Exception {
        try (Connection conn = connect()) {
            assertEquals(1, update(conn, "INSERT INTO ContactAssociations (Id, AssociationId, Type, TypeId, Category) VALUES (104, 201, 'Company', '7001', 'USER_DEFINED')"));
            assertEquals(1, update(conn, "INSERT INTO ContactAssociations (Id, AssociationId, Type, TypeId, Category) VALUES (104, 201, 'Company', '1', 'HUBSPOT_DEFINED')"));
            assertEquals(1, update(conn, "INSERT INTO ContactAssociations (Id, AssociationId, Type) VALUES (104, 202, 'Company')"));
            assertEquals(List.of("201|1|HUBSPOT_DEFINED", "201|7001|USER_DEFINED", "202|279|HUBSPOT_DEFINED"),
                    rows(conn, "SELECT AssociationId, TypeId, Category FROM ContactAssociations WHERE Id = 104 AND Type = 'Company'"));
        }
    }

    @Test
    void deleteALabelOrTheAssociation() throws Exception {
        try (Connection conn = connect()) {
            update(conn, "INSERT INTO ContactAssociations (Id, AssociationId, Type, TypeId, Category) VALUES (102, 202, 'Company', '1', 'HUBSPOT_DEFINED')");
            String read = "SELECT AssociationId, TypeId FROM ContactAssociations WHERE Id = 102 AND Type = 'Company'";
            assertEquals(List.of("202|1"), rows(conn, read));
            assertEquals(1, update(conn, "DELETE FROM ContactAssociations WHERE Id = 102 AND AssociationId = 202 AND Type = 'Company' AND TypeId = '1' AND Category = 'HUBSPOT_DEFINED'"));
            assertEquals(List.of("202|279"), rows(conn, read));
            assertEquals(1, update(conn, "DELETE FROM ContactAssociations WHERE Id = 102 AND AssociationId = 202 AND Type = 'Company'"));
            assertEquals(List.of(), rows(conn, read));
        }
    }

    @Test
    void updateIsRefusedOnAssociationTablesOnly() throws Exception {
        try (Connection conn = connect()) {
            assertEquals("Operation is not supported.", assertThrows(SQLException.class,
                    () -> update(conn, "UPDATE ContactAssociations SET TypeId = '1', Category = 'HUBSPOT_DEFINED' WHERE Id = 103 AND AssociationId = 203 AND Type = 'Company'")).getMessage());
            assertEquals(1, update(conn, "UPDATE Contacts SET firstname = 'Gracie' WHERE Id = 103"));
            assertEquals(List.of("Gracie"), rows(conn, "SELECT firstname FROM Contacts WHERE Id = 103"));
        }
    }

    @Test
    void objectTablesTakeInsertUpdateAndDelete() throws Exception {
        try (Connection conn = connect()) {
            assertEquals(1, update(conn, "INSERT INTO Products (name, price) VALUES ('Abacus', 5)"));
            assertEquals(1, update(conn, "UPDATE Products SET price = 6 WHERE Id = 501"));
            assertEquals(1, update(conn, "DELETE FROM Products WHERE Id = 502"));
            assertEquals(2, update(conn, "DELETE FROM Cars WHERE Id IN (1001, 1002)"));
            assertEquals(List.of("Difference engine|6", "Abacus|5"), rows(conn, "SELECT name, price FROM Products"));
            assertEquals(List.of(), rows(conn, "SELECT * FROM Cars"));
        }
    }

    @Test
    void readsArePlannedAsInTheDefaultSchema() throws Exception {
        String sql = "SELECT email FROM Contacts WHERE Id > 101 ORDER BY email DESC LIMIT 2";
        try (Connection v4 = connect(); Connection v3 = connect("OAuthAccessToken=test-token")) {
            assertEquals(List.of("grace@example.com", "edsger@example.com"), rows(v4, sql));
            assertEquals(rows(v3, sql), rows(v4, sql));
        }
    }

    @Test
    void aLabelWithoutItsCategoryIsRefused() throws Exception {
        try (Connection conn = connect()) {
            assertEquals("TypeId or Category for the association is missing.", assertThrows(SQLException.class,
                    () -> update(conn, "INSERT INTO ContactAssociations (Id, AssociationId, Type, TypeId) VALUES (101, 202, 'Company', '1')")).getMessage());
            assertEquals("TypeId or Category for the association is missing.", assertThrows(SQLException.class,
                    () -> update(conn, "DELETE FROM ContactAssociations WHERE Id = 101 AND AssociationId = 201 AND Type = 'Company' AND TypeId = '1'")).getMessage());
        }
    }
}
