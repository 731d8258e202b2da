package cdata.jdbc.hubspot;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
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

    private static int update(String... statements) throws SQLException {
        int count = 0;
        try (Connection conn = legacy("test-token")) {
            for (String sql : statements) {
                count += conn.createStatement().executeUpdate(sql);
            }
        }
        return count;
    }

    private static List<String> columns(DatabaseMetaData meta, String table) throws SQLException {
        return column(meta.getColumns(null, "HubSpot", table, null), "COLUMN_NAME");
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
        assertEquals(List.of("101|1", "103|1"), rows("SELECT VID, ListId FROM ContactListMemberships WHERE ListId = 1", "VID", "ListId"));
        assertEquals(List.of("104|2"), rows("SELECT VID, ListId FROM ContactListMemberships WHERE VID = 104", "VID", "ListId"));
    }

    @Test
    void contactsPastTheUrlLimitAreFetchedById() throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            names.add("wide_" + i + "_" + "x".repeat(990));
            update("INSERT INTO ContactProperties (Name, Label, Type, FieldType, GroupName) VALUES ('" + names.get(i) + "', 'wide" + i
                    + "', 'string', 'text', 'contactinformation')");
        }
        try {
            List<String> found = rows("SELECT VID, lastname, IdentityProfilesAggregate FROM Contacts WHERE lastname = 'Hopper'", "VID", "lastname",
                    "IdentityProfilesAggregate");
            assertEquals(1, found.size());
            assertTrue(found.get(0).startsWith("103|Hopper|[{\"vid\":103,"), found.get(0));
        } finally {
            for (String name : names) {
                update("DELETE FROM ContactProperties WHERE Name = '" + name + "'");
            }
        }
    }

    @Test
    void contactPagesFollowTheVidOffset() throws Exception {
        try (Connection v3 = connect("OAuthAccessToken=test-token"); PreparedStatement insert = v3.prepareStatement("INSERT INTO Contacts (email, firstname) VALUES (?, 'Paged')")) {
            for (int i = 0; i < 120; i++) {
                insert.setString(1, "paged" + i + "@example.com");
                insert.addBatch();
            }
            insert.executeBatch();
        }
        List<String> paged = rows("SELECT VID FROM Contacts WHERE firstname = 'Paged'", "VID");
        try (Connection v3 = connect("OAuthAccessToken=test-token"); PreparedStatement delete = v3.prepareStatement("DELETE FROM Contacts WHERE Id = ?")) {
            for (String vid : paged) {
                delete.setString(1, vid);
                delete.addBatch();
            }
            delete.executeBatch();
        }
        assertEquals(120, paged.size());
        assertEquals(120, new HashSet<>(paged).size());
    }

    @Test
    void tablesOfEachKindAreRead() throws Exception {
        assertEquals(List.of("301|201|COMPANY", "301|101|CONTACT", "302|102|CONTACT"),
                rows("SELECT * FROM DealAssociations", "DealId", "AssociatedId", "AssociationType"));
        assertEquals(List.of("101|201|1"), rows("SELECT * FROM CRMAssociations WHERE FromObjectId = 101 AND DefinitionId = 1",
                "FromObjectId", "ToObjectId", "DefinitionId"));
        assertEquals(List.of("841|NOTE|Prefers email.|[101]"), rows("SELECT * FROM Engagements WHERE Id = 841", "Id", "Type", "Body", "ContactIds"));
        assertEquals(List.of("default|Sales Pipeline"), rows("SELECT * FROM DealPipelines", "PipelineId", "Label"));
        assertEquals(List.of("default|appointmentscheduled", "default|qualifiedtobuy", "default|closedwon", "default|closedlost"),
                rows("SELECT * FROM DealPipelineStages", "PipelineId", "StageId"));
        assertEquals(List.of("101|101"), rows("SELECT * FROM ContactIdentityProfiles WHERE ContactVID = 101", "ContactVID", "Vid"));
        assertEquals(List.of("2|Hot leads"), rows("SELECT ListId, Name FROM ContactLists WHERE Dynamic = true", "ListId", "Name"));
        assertEquals(List.of("email|Email", "firstname|First name"),
                rows("SELECT * FROM FormFields WHERE FormGuid = 'f0000001-0000-4000-8000-000000000001'", "Name", "Label"));
        assertEquals(8, rows("SELECT Name FROM DealProperties WHERE GroupName = 'dealinformation'", "Name").size());
        assertEquals(List.of("7102"), rows("SELECT Id FROM BlogPosts WHERE Name LIKE '%cards%'", "Id"));
        assertEquals(List.of("7201", "7202"), rows("SELECT Id FROM Files WHERE Archived = false", "Id"));
        assertEquals(List.of("price"), rows("SELECT Name FROM ProductProperties WHERE Name = 'price'", "Name"));
        assertEquals(List.of("quantity"), rows("SELECT Name FROM LineItemProperties WHERE Name = 'quantity'", "Name"));
        // contacts without form submissions and engagements without scheduled tasks: an empty inner list gives no rows
        assertEquals(List.of(), rows("SELECT * FROM ContactFormSubmissions", "ContactVID"));
        assertEquals(List.of(), rows("SELECT * FROM EngagementScheduledTasks", "EngagementId"));
    }

    @Test
    void ecommerceSettingsAreReadAndWritten() throws Exception {
        assertEquals(List.of("PRODUCT|title|name", "DEAL|total|amount", "CONTACT|mail|email"),
                rows("SELECT * FROM EcommerceSettings", "SettingType", "PropertyName", "TargetHubspotProperty"));
        update("INSERT INTO EcommerceSettings (Enabled, ImportOnInstall, SettingType, PropertyName, DataType, TargetHubspotProperty) "
                + "VALUES (true, false, 'CONTACT', 'email', 'STRING', 'email')");
        assertEquals(List.of("null|CONTACT|email|email"), rows("SELECT * FROM EcommerceSettings", "AppId", "SettingType", "PropertyName", "TargetHubspotProperty"));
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

    @Test
    void calendarTasksAreReadOverADateRange() throws Exception {
        assertEquals(List.of("task-1", "task-2", "task-3"), rows("SELECT Id FROM Tasks", "Id"));
        assertEquals(List.of("task-2|EMAIL"), rows("SELECT * FROM Tasks WHERE StartDate = '2024-02-01' AND EndDate = '2024-03-01'", "Id", "Category"));
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT * FROM Tasks WHERE StartDate = '2024-03-01' AND EndDate = '2024-02-01'", "Id"));
        assertEquals("StartDate can not be greater than EndDate.", e.getMessage());
    }

    @Test
    void recentRecordsAreCountedBeforeTheyAreRead() throws Exception {
        assertEquals(1, update("INSERT INTO Engagements (Type, Body, ContactIds) VALUES ('NOTE', 'Met at the fair', '[102]')"));
        String since = java.time.Instant.now().minus(java.time.Duration.ofDays(1)).toString();
        assertEquals(List.of("NOTE|Met at the fair|[102]"),
                rows("SELECT * FROM Engagements WHERE UpdatedAt > '" + since + "'", "Type", "Body", "ContactIds"));
    }

    @Test
    void objectWritesAreReadBack() throws Exception {
        assertEquals(2, update("INSERT INTO Contacts (email, firstname) VALUES ('kat@example.com', 'Katherine')",
                "INSERT INTO Companies (name, city) VALUES ('Zuse KG', 'Berlin')"));
        String vid = rows("SELECT VID FROM Contacts WHERE email = 'kat@example.com'", "VID").get(0);
        String company = rows("SELECT CompanyId, name FROM Companies", "CompanyId", "name").stream()
                .filter(r -> r.endsWith("|Zuse KG")).findFirst().orElseThrow().split("\\|")[0];
        assertEquals(3, update("UPDATE Contacts SET lastname = 'Johnson' WHERE VID = " + vid,
                "UPDATE Companies SET city = 'Hamburg' WHERE CompanyId = " + company,
                "INSERT INTO Deals (dealname, amount, AssociatedVids) VALUES ('Relay order', '99', '" + vid + "')"));
        assertEquals(List.of("Katherine|Johnson"), rows("SELECT firstname, lastname FROM Contacts WHERE VID = " + vid, "firstname", "lastname"));
        assertEquals(List.of("Hamburg"), rows("SELECT city FROM Companies WHERE CompanyId = " + company, "city"));
        String deal = rows("SELECT DealId, dealname FROM Deals", "DealId", "dealname").stream()
                .filter(r -> r.endsWith("|Relay order")).findFirst().orElseThrow().split("\\|")[0];
        assertTrue(rows("SELECT * FROM DealAssociations", "DealId", "AssociatedId").contains(deal + "|" + vid));
        assertEquals(3, update("DELETE FROM Deals WHERE DealId = " + deal, "DELETE FROM Companies WHERE CompanyId = " + company,
                "DELETE FROM Contacts WHERE VID = " + vid));
        assertEquals(List.of(), rows("SELECT VID FROM Contacts WHERE email = 'kat@example.com'", "VID"));
    }

    @Test
    void updatesWithoutTheirKeyAreRefused() {
        for (String[] c : new String[][] {{"UPDATE Contacts SET firstname = 'Maria'", "VID"}, {"UPDATE Deals SET amount = 1 WHERE dealname = 'x'", "DealId"}}) {
            assertEquals(c[1] + " should be specified for this operation!", assertThrows(SQLException.class, () -> update(c[0])).getMessage());
        }
    }

    @Test
    void listsMembersAndDealAssociations() throws Exception {
        update("INSERT INTO ContactLists (Name, Dynamic) VALUES ('Beta testers', false)");
        String list = rows("SELECT ListId, Name FROM ContactLists", "ListId", "Name").stream()
                .filter(r -> r.endsWith("|Beta testers")).findFirst().orElseThrow().split("\\|")[0];
        update("UPDATE ContactLists SET Name = 'Beta crew' WHERE ListId = " + list,
                "INSERT INTO ContactsInList (ListId, VID) VALUES (" + list + ", 102)", "INSERT INTO ContactsInList (ListId, VID) VALUES (" + list + ", 103)",
                "DELETE FROM ContactsInList WHERE ListId = " + list + " AND VID = 102");
        assertEquals(List.of("103|" + list), rows("SELECT VID, ListId FROM ContactsInList WHERE ListId = " + list, "VID", "ListId"));
        assertEquals(List.of("Beta crew|1"), rows("SELECT Name, Size FROM ContactLists WHERE ListId = " + list, "Name", "Size"));
        update("DELETE FROM ContactLists WHERE ListId = " + list);
        assertEquals(List.of(), rows("SELECT Name FROM ContactLists WHERE ListId = " + list, "Name"));

        update("INSERT INTO DealAssociations (DealId, AssociatedId, AssociationType) VALUES (302, 203, 'COMPANY')");
        assertEquals(List.of("203|COMPANY", "102|CONTACT"), rows("SELECT * FROM DealAssociations WHERE DealId = 302", "AssociatedId", "AssociationType"));
        update("DELETE FROM DealAssociations WHERE DealId = 302 AND AssociatedId = 203 AND AssociationType = 'COMPANY'");
        assertEquals(List.of("102|CONTACT"), rows("SELECT * FROM DealAssociations WHERE DealId = 302", "AssociatedId", "AssociationType"));
    }

    @Test
    void propertiesAreWritten() throws Exception {
        update("INSERT INTO ContactProperties (Name, Label, Type, FieldType, GroupName) VALUES ('favorite_color', 'Favorite color', 'string', 'text', 'contactinformation')",
                "UPDATE ContactProperties SET Label = 'Colour' WHERE Name = 'favorite_color'");
        assertEquals(List.of("Colour|string"), rows("SELECT Label, Type FROM ContactProperties WHERE Name = 'favorite_color'", "Label", "Type"));
        update("DELETE FROM ContactProperties WHERE Name = 'favorite_color'");
        assertEquals(List.of(), rows("SELECT Label FROM ContactProperties WHERE Name = 'favorite_color'", "Label"));
        update("INSERT INTO DealPropertyGroups (Name, DisplayName) VALUES ('risk', 'Risk')");
        assertEquals(List.of("risk|Risk"), rows("SELECT Name, DisplayName FROM DealPropertyGroups WHERE Name = 'risk'", "Name", "DisplayName"));
        update("DELETE FROM DealPropertyGroups WHERE Name = 'risk'");
    }

    @Test
    void productsAreDeletedInABatchAndOnlyById() throws Exception {
        SQLException e = assertThrows(SQLException.class, () -> update("DELETE FROM Products"));
        assertEquals("Id is required for this operation.", e.getMessage());
        update("DELETE FROM Products WHERE Id IN (501, 502)");
        assertEquals(List.of(), rows("SELECT Id FROM Products", "Id"));
    }

    @Test
    void syncMessagesAreSentFromTheConnectionsTempTables() throws Exception {
        try (Connection conn = legacy("test-token")) {
            assertEquals(4, update(conn, "INSERT INTO Changes#TEMP (IntegratorObjectId, Action, ChangeOccurredDateTime, ObjectType, PropertyAggregate) "
                    + "VALUES ('ext-9', 'UPSERT', '2024-03-01T10:15:00Z', 'CONTACT', 'Props#TEMP'), ('prod-3', 'UPSERT', '2024-03-01T10:16:00Z', 'PRODUCT', 'Props#TEMP')")
                    + update(conn, "INSERT INTO Props#TEMP (Key, Value) VALUES ('firstname', 'Lin'), ('lastname', 'Ng')"));
            assertEquals(List.of("Ng"), rows(conn, "SELECT Value FROM Props#TEMP WHERE Key = 'lastname'"));
            assertEquals(List.of("true"), rows(conn, "EXEC SendSyncMessages PropertyAggregate = 'Changes#TEMP'"));
            assertEquals(List.of("ext-9"), column(conn.createStatement().executeQuery("EXEC GetSyncStatus ObjectType = 'CONTACT', IntegratorObjectId = 'ext-9'"),
                    "ExternalObjectId"));
            // each object type's changes go to that type's endpoint
            assertEquals(List.of("prod-3"), column(conn.createStatement().executeQuery("EXEC GetSyncStatus ObjectType = 'PRODUCT', IntegratorObjectId = 'prod-3'"),
                    "ExternalObjectId"));
        }
        try (Connection conn = legacy("test-token")) {
            assertThrows(SQLException.class, () -> rows(conn, "SELECT * FROM Changes#TEMP"));
        }
        try (Connection conn = legacy("test-token"); PreparedStatement insert = conn.prepareStatement("INSERT INTO Props#TEMP (Key, Value) VALUES (?, ?)")) {
            insert.setString(1, "firstname"); insert.setString(2, "Lin"); insert.addBatch();
            insert.setString(1, "lastname"); insert.setString(2, "Ng"); insert.addBatch();
            assertArrayEquals(new int[] {1, 1}, insert.executeBatch());
        }
    }

    @Test
    void proceduresAreListedAndRun() throws Exception {
        try (Connection conn = legacy("test-token")) {
            List<String> names = column(conn.getMetaData().getProcedures(null, "HubSpot", "%"), "PROCEDURE_NAME");
            assertTrue(names.containsAll(List.of("CreateEngagement", "GetSyncStatus", "SendSyncMessages", "GetTotalCountFromRecent")), names.toString());
            assertEquals(List.of("ObjectType", "IntegratorObjectId", "LastProcessedAt", "NumErrors", "HubspotId", "ObjectType", "ExternalObjectId"),
                    column(conn.getMetaData().getProcedureColumns(null, "HubSpot", "GetSyncStatus", "%"), "COLUMN_NAME"));
            for (String sql : new String[] { "EXEC CreateEngagement NoteBody = 'Called back', AssociatedContacts = '101,102'",
                    "EXEC CreateEngagement EngagementType = 'TASK', TaskBody = 'Send the quote', TaskStatus = 'NOT_STARTED', AssociatedContacts = '103'" }) {
                try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
                    assertTrue(rs.next());
                    assertEquals(sql.contains("TASK") ? "TASK" : "NOTE", rs.getString("Type"));
                    assertEquals(sql.contains("TASK") ? List.of("TASK|Send the quote|NOT_STARTED|[103]") : List.of("NOTE|Called back|null|[101,102]"),
                            rows("SELECT * FROM Engagements WHERE Id = " + rs.getString("Id"), "Type", "Body", "Status", "ContactIds"));
                }
            }
            try (ResultSet rs = conn.createStatement().executeQuery("EXEC GetSyncStatus ObjectType = 'CONTACT', IntegratorObjectId = 'ext-1'")) {
                assertTrue(rs.next());
                assertEquals("101", rs.getString("HubspotId"));
            }
            try (ResultSet rs = conn.createStatement().executeQuery("EXEC ContactStatistics")) {
                assertTrue(rs.next());
                assertEquals(rows("SELECT VID FROM Contacts", "VID").size(), rs.getInt("contacts"));
            }
        }
    }

    @Test
    void contentEmailReportAndSettingTablesAreRead() throws Exception {
        String january = " WHERE StartDate = '2024-01-01' AND EndDate = '2024-01-31'";
        assertEquals(List.of("https://www.example.com/|120"), rows("SELECT * FROM AnalyticsContents" + january, "StandardPages", "Visits"));
        assertEquals(List.of("pe-signup|5"), rows("SELECT * FROM AnalyticsEventCompletions" + january, "EventCompletions", "Contacts"));
        assertEquals(List.of("2024-01-17|30"), rows("SELECT * FROM AnalyticsForms" + january + " AND Granularity = 'summarize/daily'", "Forms", "Visits"));
        assertEquals(List.of("direct|75"), rows("SELECT * FROM AnalyticsSessions" + january, "Sessions", "Visits"));
        assertEquals(List.of("twitter|22"), rows("SELECT * FROM AnalyticsSocialAssists" + january, "SocialAssists", "Visits"));
        assertEquals(List.of("8401|Blog traffic"), rows("SELECT * FROM AnalyticsViews", "Id", "Name"));
        assertEquals(List.of("7402|Alan Turing"), rows("SELECT * FROM BlogAuthors WHERE Id = 7402", "Id", "FullName"));
        assertEquals(List.of("7502|Company"), rows("SELECT * FROM BlogTopics WHERE Created > '2024-01-15T12:00:00Z'", "Id", "Name"));
        assertEquals(List.of("7601|Grace"), rows("SELECT * FROM Comments WHERE Comment LIKE '%gears%'", "Id", "UserName"));
        assertEquals(List.of("7702|blog.example.com"), rows("SELECT * FROM Domains WHERE Domain LIKE '%blog%'", "Id", "Domain"));
        assertEquals(List.of("502|ext-9"), rows("SELECT * FROM EcommerceSyncErrors WHERE AppId = 502", "AppId", "IntegratorObjectId"));
        assertEquals(List.of("ev-3|CLICK"), rows("SELECT * FROM EmailCampaignEvents WHERE CreatedAt > '2024-01-17T00:00:00Z'", "Id", "Type"));
        assertEquals(List.of("8202|Webinar invitation", "8201|January newsletter"), rows("SELECT * FROM EmailCampaigns", "Id", "Name"));
        assertEquals(List.of("ada@example.com|8301|true"),
                rows("SELECT * FROM EmailSubscriptions WHERE Email = 'ada@example.com'", "Email", "SubscriptionId", "IsSubscribed"));
        assertEquals(List.of("8301|Newsletter", "8302|Product updates"), rows("SELECT * FROM EmailSubscriptionTypes", "Id", "Name"));
        assertEquals(List.of("pe-signup|ACTIVE", "pe-download|ARCHIVED"), rows("SELECT * FROM Events", "Id", "Status"));
        assertEquals(List.of("email|grace@example.com", "firstname|Grace", "email|alan@example.com"),
                rows("SELECT * FROM FormSubmissions WHERE FormGuid = 'f0000001-0000-4000-8000-000000000001'", "Name", "Value"));
        assertEquals(List.of("8102|Webinar invitation"), rows("SELECT * FROM MarketingEmails WHERE State = 'DRAFT'", "Id", "Name"));
        assertEquals(List.of("7801|Home|null"), rows("SELECT * FROM Pages WHERE Archived = false", "Id", "Name", "DeletedAt"));
        assertEquals(List.of("timezone|Europe/Berlin"), rows("SELECT * FROM Settings WHERE Name = 'timezone'", "Name", "Value"));
        assertEquals(List.of("ch-linkedin|false"), rows("SELECT * FROM SocialMediaChannels WHERE ChannelGuid = 'ch-linkedin'", "ChannelGuid", "Active"));
        assertEquals(List.of("bc-1|We moved!"), rows("SELECT * FROM SocialMediaMessages WHERE ChannelGuid = 'ch-twitter'", "MessageGuid", "ContentBody"));
        assertEquals(List.of("7902|Newsletter"), rows("SELECT * FROM Templates LIMIT 1 OFFSET 1", "Id", "Label"));
        assertEquals(List.of("8002|/news"), rows("SELECT * FROM UrlMappings WHERE Id = 8002", "Id", "RoutePrefix"));
        assertEquals(List.of("8501|Welcome series", "8502|Lead rotation"), rows("SELECT * FROM Workflows", "Id", "Name"));
    }

    @Test
    void settingsEmailsSubscriptionsWorkflowsAndMessagesAreWritten() throws Exception {
        update("INSERT INTO Settings (Name, Value) VALUES ('locale', 'de-DE')", "UPDATE Settings SET Value = 'en-GB' WHERE Name = 'locale'");
        assertEquals(List.of("en-GB"), rows("SELECT Value FROM Settings WHERE Name = 'locale'", "Value"));
        update("DELETE FROM Settings WHERE Name = 'locale'");
        assertEquals(List.of(), rows("SELECT Value FROM Settings WHERE Name = 'locale'", "Value"));

        update("INSERT INTO MarketingEmails (Name, Subject) VALUES ('Spring sale', 'Save now')");
        String email = rows("SELECT Id FROM MarketingEmails WHERE Name = 'Spring sale'", "Id").get(0);
        update("UPDATE MarketingEmails SET Subject = 'Save more' WHERE Id = " + email);
        assertEquals(List.of("Save more"), rows("SELECT Subject FROM MarketingEmails WHERE Id = " + email, "Subject"));
        update("DELETE FROM MarketingEmails WHERE Id = " + email);
        assertEquals(List.of(), rows("SELECT Id FROM MarketingEmails WHERE Name = 'Spring sale'", "Id"));

        update("UPDATE EmailSubscriptions SET IsSubscribed = true, OptState = 'OPT_IN' WHERE Email = 'grace@example.com' AND SubscriptionId = 8301",
                "DELETE FROM EmailSubscriptions WHERE Email = 'grace@example.com' AND SubscriptionId = 8302");
        assertEquals(List.of("8301|true|OPT_IN", "8302|false|OPT_OUT"),
                rows("SELECT * FROM EmailSubscriptions WHERE Email = 'grace@example.com'", "SubscriptionId", "IsSubscribed", "OptState"));

        update("INSERT INTO Workflows (Name, Type, Enabled) VALUES ('Nurture', 'DRIP_DELAY', true)",
                "INSERT INTO SocialMediaMessages (ChannelGuid, ContentBody) VALUES ('ch-linkedin', 'Spring sale')");
        String workflow = rows("SELECT Id, Name, Enabled FROM Workflows", "Id", "Name", "Enabled").get(2);
        assertTrue(workflow.endsWith("|Nurture|true"), workflow);
        String message = rows("SELECT MessageGuid, ContentBody FROM SocialMediaMessages WHERE ChannelGuid = 'ch-linkedin'", "MessageGuid", "ContentBody").get(1);
        assertTrue(message.endsWith("|Spring sale"), message);
        update("DELETE FROM Workflows WHERE Id = " + workflow.split("\\|")[0], "DELETE FROM SocialMediaMessages WHERE MessageGuid = '" + message.split("\\|")[0] + "'");
        assertEquals(List.of("8501", "8502"), rows("SELECT Id FROM Workflows", "Id"));
        assertEquals(List.of("bc-2"), rows("SELECT MessageGuid FROM SocialMediaMessages WHERE ChannelGuid = 'ch-linkedin'", "MessageGuid"));
    }
}
