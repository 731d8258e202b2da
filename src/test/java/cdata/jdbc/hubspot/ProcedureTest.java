package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The default schema's procedures: their listing from the schema files, and EXEC of each. */
class ProcedureTest extends ApiTestBase {
    /** Runs an EXEC on a new connection and returns its one row, by the result's column labels. */
    private static Map<String, String> exec(String sql) throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token"); ResultSet rs = conn.createStatement().executeQuery(sql)) {
            Map<String, String> row = new LinkedHashMap<>();
            assertTrue(rs.next());
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
            }
            assertFalse(rs.next());
            return row;
        }
    }

    private static List<String> tables() throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            return column(conn.getMetaData().getTables(null, null, "%", null), "TABLE_NAME");
        }
    }

    private static List<String> columns(String table) throws SQLException {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            return column(conn.getMetaData().getColumns(null, null, table, "%"), "COLUMN_NAME");
        }
    }

    @Test
    void proceduresAreListedWithTheirParameters() throws Exception {
        try (Connection conn = connect("OAuthAccessToken=test-token")) {
            DatabaseMetaData meta = conn.getMetaData();
            assertEquals(List.of("CreateCustomObject", "CreateCustomProperty", "DeleteCustomObject", "DeleteCustomProperty",
                    "GetTotalCountForQuery", "UpdateCustomObject", "UpdateCustomProperty", "UploadFile"),
                    column(meta.getProcedures(null, "HubSpotV3", "%"), "PROCEDURE_NAME"));
            ResultSet rs = meta.getProcedureColumns(null, null, "GetTotalCountForQuery", "%");
            List<String> rows = new ArrayList<>();
            while (rs.next()) {
                rows.add(rs.getString("COLUMN_NAME") + " " + rs.getInt("COLUMN_TYPE") + " " + rs.getInt("NULLABLE"));
            }
            assertEquals(List.of("EndpointUrl 1 0", "RequestBody 1 0", "TotalCount 3 1"), rows);
            assertEquals(List.of(), column(meta.getProcedures(null, "HubSpotV4", "%"), "PROCEDURE_NAME"));
        }
        try (Connection conn = connect("OAuthAccessToken=test-token;Schema=HubSpotV4")) {
            assertEquals(8, column(conn.getMetaData().getProcedures(null, null, "%"), "PROCEDURE_NAME").size());
        }
    }

    @Test
    void aFileInLocationReplacesTheShippedOne(@TempDir Path location) throws Exception {
        Files.createDirectories(location.resolve("HubSpotV3"));
        Files.writeString(location.resolve("HubSpotV3/UploadFile.rsd"), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\">"
                + "<api:info title=\"UploadFile\" desc=\"Local copy.\"><attr name=\"FileId\" /></api:info></api:script>");
        try (Connection conn = connect("OAuthAccessToken=test-token;Location=" + location)) {
            assertEquals(List.of("Local copy."), column(conn.getMetaData().getProcedures(null, null, "UploadFile"), "REMARKS"));
            assertEquals(List.of("FileId"), column(conn.getMetaData().getProcedureColumns(null, null, "UploadFile", "%"), "COLUMN_NAME"));
        }
    }

    @Test
    void customObjectIsCreatedUpdatedAndDeleted() throws Exception {
        assertEquals(Map.of("ObjectName", "boats", "ObjectLabel", "Boats", "Success", "true"), exec("EXEC CreateCustomObject ObjectName = 'boats', "
                + "ObjectLabelSingular = 'Boat', ObjectLabelPlural = 'Boats', PrimaryDisplayProperty = 'hull', PropertyName = 'hull', PropertyLabel = 'Hull', "
                + "PropertyType = 'string', PropertyFieldType = 'text', PropertyName = 'masts', PropertyLabel = 'Masts', PropertyType = 'number', PropertyFieldType = 'number'"));
        assertTrue(tables().contains("Boats"));
        assertTrue(columns("Boats").containsAll(List.of("Hull", "Masts")));
        assertEquals("Vessels", exec("EXEC UpdateCustomObject TableName = 'Boats', ObjectLabelPlural = 'Vessels'").get("ObjectLabel"));
        assertEquals(Map.of("Success", "true"), exec("EXEC DeleteCustomObject FullyQualifiedName = 'boats'"));
        assertFalse(tables().contains("Vessels"));
    }

    @Test
    void customPropertyIsCreatedUpdatedAndDeleted() throws Exception {
        assertEquals(Map.of("PropertyName", "doors", "PropertyLabel", "Doors", "Success", "true"), exec("EXEC CreateCustomProperty TableName = 'Cars', "
                + "PropertyName = 'doors', PropertyLabel = 'Doors', PropertyGroupName = 'carinformation', PropertyType = 'number', PropertyFieldType = 'number'"));
        assertTrue(columns("Cars").contains("Doors"));
        assertEquals("Door count", exec("EXEC UpdateCustomProperty TableName = 'Cars', ColumnName = 'Doors', PropertyLabel = 'Door count'").get("PropertyLabel"));
        assertEquals(Map.of("Success", "true"), exec("EXEC DeleteCustomProperty TableName = 'Cars', PropertyName = 'doors'"));
        assertFalse(columns("Cars").contains("Door count"));
    }

    @Test
    void fileIsUploadedFromALocalFileAndFromEncodedData(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("notes.txt"), "uploaded text");
        Map<String, String> row = exec("EXEC UploadFile FileLocation = '" + file + "', Access = 'PRIVATE', UploadFolderPath = '/docs'");
        assertEquals("true", row.get("Success"));
        assertFalse(row.get("FileId").isEmpty());
        assertEquals("true", exec("EXEC UploadFile EncodedFileData = 'aGVsbG8=', FileName = 'h.txt', Access = 'PRIVATE', UploadFolderId = '5'").get("Success"));
        row = exec("EXEC UploadFile EncodedFileData = 'aGVsbG8=', FileName = 'h.txt', Access = 'PRIVATE'");
        assertEquals("false", row.get("Success"));
        assertEquals("folderId or folderPath is required", row.get("Reason"));
    }

    @Test
    void totalCountOfASearch() throws Exception {
        assertEquals(Map.of("TotalCount", "1"), exec("EXEC GetTotalCountForQuery EndpointUrl = 'https://api.hubapi.com/crm/v3/objects/contacts/search', "
                + "RequestBody = '{\"filterGroups\":[{\"filters\":[{\"propertyName\":\"email\",\"operator\":\"EQ\",\"value\":\"ada@example.com\"}]}]}'"));
    }

    @Test
    void missingOrWrongInputsGiveTheProceduresMessages() throws Exception {
        assertTrue(assertThrows(SQLException.class, () -> exec("EXEC CreateCustomObject ObjectName = 'x'")).getMessage().startsWith("At least ObjectName"));
        assertTrue(assertThrows(SQLException.class, () -> exec("EXEC UpdateCustomObject ObjectLabelPlural = 'X'")).getMessage()
                .startsWith("At least the FullyQualifiedName or TableName"));
        assertTrue(assertThrows(SQLException.class, () -> exec("EXEC CreateCustomProperty TableName = 'Cars', PropertyName = 'p', PropertyLabel = 'P', "
                + "PropertyGroupName = 'carinformation', PropertyType = 'text', PropertyFieldType = 'text'")).getMessage().startsWith("Please specify one of the supported types"));
        assertTrue(assertThrows(SQLException.class, () -> exec("EXEC UploadFile EncodedFileData = 'aGVsbG8='")).getMessage().startsWith("FileLocation or EncodedFileData"));
        assertEquals(Map.of("Success", "false"), exec("EXEC DeleteCustomObject TableName = 'NoSuchObject'"));
    }
}
