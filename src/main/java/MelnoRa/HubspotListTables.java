package MelnoRa;

import org.w3c.dom.Element;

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
            // The table attributes of its schema file (such as other:parent).
            Element info = HubSpotSchemaProvider.readSchemaFile(connection, table + ".rsd");
            for (int i = 0; info != null && i < info.getAttributes().getLength(); i++) {
                if (info.getAttributes().item(i).getNodeName().startsWith("other:")) {
                    ctx.addValue(info.getAttributes().item(i).getNodeName(), info.getAttributes().item(i).getNodeValue());
                }
            }
            ctx.endRow();
        }
    }

    @Override
    public String getName() {
        return "";
    }
}
