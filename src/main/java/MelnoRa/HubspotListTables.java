package MelnoRa;

public class HubspotListTables implements ActionRequest {
    private static final String[] TABLES = {
        "AnalyticsBreakdowns", "AnalyticsContents", "AnalyticsEventCompletions", "AnalyticsForms", "AnalyticsSessions",
        "AnalyticsSocialAssists", "AnalyticsViews", "BlogAuthors", "BlogPosts", "Blogs", "BlogTopics", "Comments",
        "Companies", "CompanyProperties", "CompanyPropertiesHistory", "CompanyPropertyGroups", "ContactFormSubmissions",
        "ContactIdentityProfiles", "ContactListMemberships", "ContactLists", "ContactProperties",
        "ContactPropertiesHistory", "ContactPropertyGroups", "Contacts", "ContactsInList", "CRMAssociations",
        "DealAssociations", "DealPipelines", "DealPipelineStages", "DealProperties", "DealPropertiesHistory",
        "DealPropertyGroups", "Deals", "DealStages", "Domains", "EcommerceSettings", "EcommerceSyncErrors",
        "EmailCampaignEvents", "EmailCampaigns", "EmailSubscriptions", "EmailSubscriptionTypes", "Engagements",
        "EngagementScheduledTasks", "Events", "Files", "Folders", "FormFields", "Forms", "FormSubmissions",
        "LineItemProperties", "LineItems", "MarketingEmails", "Owners", "Pages", "ProductProperties", "Products",
        "Settings", "SocialMediaChannels", "SocialMediaMessages", "Tasks", "Templates", "TicketProperties",
        "TicketPropertyGroups", "Tickets", "UrlMappings", "Workflows"
    };

    @Override
    public void execute(ConfigContext ctx) throws ActionException {
        ConnectionSettings connection = (ConnectionSettings) ctx.get("connection");
        for (String table : TABLES) {
            ctx.addValue("TableName", table);
            ctx.addValue("BaseSchemaName", connection.getSchema());
            ctx.addValue("BaseCatalogName", connection.getCatalog());
            ctx.addValue("Description", "");
            ctx.addValue("TableType", "TABLE");
            ctx.endRow();
        }
    }

    @Override
    public String getName() {
        return "";
    }
}
