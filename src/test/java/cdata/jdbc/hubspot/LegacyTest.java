package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The legacy schema (Schema=HubSpot) over the stand-in's v1/v2 endpoints: columns, reads, writes and procedures. */
class LegacyTest extends ApiTestBase {
    private static Connection legacy(String token) throws SQLException {
        return connect("Schema=HubSpot;UseDisplayNames=false;OAuthAccessToken=" + token);
    }

    private static List<String> rows(String sql, String... columns) throws SQLException {
        try (Connection conn = legacy("test-token"); ResultSet rs = conn.createStatement().executeQuery(sql)) {
            List<String> out = new ArrayList<>();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (String c : columns) {
                    row.append(row.length() == 0 ? "" : "|").append(rs.getString(c));
                }
                out.add(row.toString());
            }
            return out;
        }
    }

    private static List<String> columns(DatabaseMetaData meta, String table) throws SQLException {
        List<String> out = new ArrayList<>();
        try (ResultSet rs = meta.getColumns(null, "HubSpot", table, null)) {
            while (rs.next()) {
                out.add(rs.getString("COLUMN_NAME"));
            }
        }
        return out;
    }

    @Test
    void connectionIsTestedAndColumnsComeFromTheApiOrTheSchemaFiles() throws Exception {
        try (Connection conn = legacy("test-token")) {
            assertTrue(conn.isValid(5));
            DatabaseMetaData meta = conn.getMetaData();
            assertTrue(columns(meta, "Contacts").containsAll(List.of("VID", "ListMembershipsAggregate", "email", "lifecyclestage")));
            assertEquals(List.of("OwnerId", "PortalId", "Type", "FirstName", "LastName", "Email", "CreatedAt", "UpdatedAt", "IsActive",
                    "ActiveUserId", "RemoteList"), columns(meta, "Owners"));
        }
        try (Connection conn = legacy("wrong-token")) {
            assertFalse(conn.isValid(5));
        }
    }

    @Test
    void contactFiltersChooseTheEndpoint() throws Exception {
        assertEquals(List.of("102|alan@example.com"), rows("SELECT VID, email FROM Contacts WHERE VID = 102", "VID", "email"));
        assertEquals(List.of("101", "103"), rows("SELECT VID FROM Contacts WHERE VID IN (101, 103)", "VID"));
        assertEquals(List.of("103", "104"), rows("SELECT VID FROM Contacts WHERE VID > 102", "VID"));
        assertEquals(List.of("103|Grace"), rows("SELECT VID, firstname FROM Contacts WHERE email = 'grace@example.com'", "VID", "firstname"));
        assertEquals(List.of("101"), rows("SELECT VID FROM Contacts WHERE SearchTerms = 'lovelace'", "VID"));
        assertEquals(List.of("101|1", "103|1"), rows("SELECT VID, ListId FROM ContactsInList WHERE ListId = 1", "VID", "ListId"));
    }

    @Test
    void tablesOfEachKindAreRead() throws Exception {
        assertEquals(List.of("301|201|COMPANY", "301|101|CONTACT", "302|102|CONTACT"),
                rows("SELECT * FROM DealAssociations", "DealId", "AssociatedId", "AssociationType"));
        assertEquals(List.of("101|201|1"), rows("SELECT * FROM CRMAssociations WHERE FromObjectId = 101 AND DefinitionId = 1",
                "FromObjectId", "ToObjectId", "DefinitionId"));
        assertEquals(List.of("841|NOTE|Prefers email.|[101]"), rows("SELECT * FROM Engagements WHERE Id = 841", "Id", "Type", "Body", "ContactIds"));
        assertEquals(List.of("default|Sales Pipeline"), rows("SELECT * FROM DealPipelines", "PipelineId", "Label"));
        assertEquals(List.of("2|Hot leads"), rows("SELECT ListId, Name FROM ContactLists WHERE Dynamic = true", "ListId", "Name"));
        assertEquals(List.of("email|Email", "firstname|First name"),
                rows("SELECT * FROM FormFields WHERE FormGuid = 'f0000001-0000-4000-8000-000000000001'", "Name", "Label"));
        assertEquals(8, rows("SELECT Name FROM DealProperties WHERE GroupName = 'dealinformation'", "Name").size());
        assertEquals(List.of("7102"), rows("SELECT Id FROM BlogPosts WHERE Name LIKE '%cards%'", "Id"));
        assertEquals(List.of("7201", "7202"), rows("SELECT Id FROM Files WHERE Archived = false", "Id"));
        assertEquals(List.of("PRODUCT|title|name", "DEAL|total|amount", "CONTACT|mail|email"),
                rows("SELECT * FROM EcommerceSettings", "SettingType", "PropertyName", "TargetHubspotProperty"));
    }

    @Test
    void historyRowsCarryTheirRecordAndPropertyNames() throws Exception {
        assertEquals(List.of("302|dealname|Codebook licence"),
                rows("SELECT * FROM DealPropertiesHistory WHERE PropertyName = 'dealname' AND DealId = 302", "DealId", "PropertyName", "Value"));
        assertEquals(List.of("101|lastname|Lovelace"),
                rows("SELECT * FROM ContactPropertiesHistory WHERE VID = 101 AND PropertyName = 'lastname'", "VID", "PropertyName", "Value"));
    }

    @Test
    void analyticsReportsAreBrokenDownByTheSelectedDimension() throws Exception {
        String span = " FROM AnalyticsBreakdowns WHERE StartDate = '2024-01-01' AND EndDate = '2024-01-31'";
        assertEquals(List.of("totals|420|2024-01-01"), rows("SELECT *" + span, "Totals", "Visits", "StartDate"));
        assertEquals(List.of("direct|200", "organic|160", "social|60"), rows("SELECT Sources, Visits" + span, "Sources", "Visits"));
    }
}
