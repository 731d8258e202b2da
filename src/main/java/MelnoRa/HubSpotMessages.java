/*
 * Maps messages in the error domain to the text that is shown for them. Most keys map to
 * themselves, and a few map to reworded text. translate returns the message unchanged when the
 * domain differs or when no non-empty entry exists. newError passes the shared instance to
 * ErrorCodes.create as its message source, together with the category, code and parameters.
 */
package MelnoRa;

import java.util.Hashtable;

public class HubSpotMessages implements MessageSource {
    /**
     * The shared instance used by newError; because the constructor is protected, subclasses can
     * still create their own instances.
     */
    public static HubSpotMessages INSTANCE = new HubSpotMessages();
    /**
     * Keys are the messages exactly as passed to translate, including placeholders such as {0},
     * and values are the text to return.
     */
    private Hashtable<String, String> messages = null;

    protected HubSpotMessages() {
        // A Hashtable cannot hold null keys or values, so every entry here is a non-null string
        // pair.
        messages = new Hashtable<String, String>();
		// A lookup matches only on exact equality, including case and the trailing period, so a
		// message that differs by one character falls through unchanged.
		messages.put("The number of input parameter names must match the number of parameter values.", "The number of input parameter names must match the number of parameter values.");
		messages.put("A value is required for {0}.", "A value is required for {0}.");
		messages.put("All queries against HubSpot must be authenticated.", "All queries against HubSpot must be authenticated.");
		messages.put("The HubId must be specified to retrieve an access token.", "The HubId must be specified to retrieve an access token.");
		messages.put("Joins are not currently supported.", "Joins are not currently supported.");
		messages.put("GROUP BY is not currently supported.", "GROUP BY is not currently supported.");
		// This value differs from its key, so looking up the short WHERE/ORDER BY key returns the
		// longer reworded sentence.
		messages.put("The WHERE and ORDER BY clauses cannot both be used in the same statement when querying data from HubSpot.", "Only a WHERE clause or the ORDER BY clause, can be used when querying data from HubSpot. Both clauses cannot be used at the same time.");
		messages.put("Only one ORDER BY statement can be specified when selecting data from HubSpot.", "Only one ORDER BY statement can be specified when selecting data from HubSpot.");
		messages.put("When querying Contacts, only LastModifiedDate DESC and CreatedDate DESC can be used in the ORDER BY.", "When querying Contacts, only LastModifiedDate DESC and CreatedDate DESC can be used in the ORDER BY.");
		messages.put("ORDER BY is not supported for the {0} table.", "ORDER BY is not supported for the {0} table.");
		messages.put("When querying EmailCampaigns, data can only be filtered by Id.", "When querying EmailCampaigns, data can only be filtered by Id.");
		messages.put("Invalid query. See the help for more information on the supported queries.", "Invalid query. See the help for more information on the supported queries.");
		messages.put("When querying Contacts, data can be filtered by VID, Email, UserToken, ListId, or AssociatedCompanyId.", "When querying Contacts, data can be filtered by VID, Email, UserToken, ListId, or AssociatedCompanyId.");
		messages.put("When querying CompanyProperties, data can only be filtered by Name.", "When querying CompanyProperties, data can only be filtered by Name.");
		messages.put("When querying ContactProperties, data can only be filtered by GroupName or Name.", "When querying ContactProperties, data can only be filtered by GroupName or Name.");
		messages.put("When querying CompanyPropertyGroups, data can only be filtered by Name.", "When querying CompanyPropertyGroups, data can only be filtered by Name.");
		messages.put("When querying ContactPropertyGroups, data can only be filtered by Name.", "When querying ContactPropertyGroups, data can only be filtered by Name.");
		messages.put("When querying ContactsInList, data can only be filtered by ListId.", "When querying ContactsInList, data can only be filtered by ListId.");
		messages.put("When querying ContactLists, data can be filtered by ListId or IsDynamic.", "When querying ContactLists, data can be filtered by ListId or IsDynamic.");
		messages.put("When querying EmailSubscriptions, data can only be filtered by Email.", "When querying EmailSubscriptions, data can only be filtered by Email.");
		messages.put("When querying Forms, data can be filtered by Id.", "When querying Forms, data can be filtered by Id.");
		messages.put("When querying Forms, data can only be filtered by City, Country, or Region.", "When querying Forms, data can only be filtered by City, Country, or Region.");
		messages.put("When querying Companies, data can only be filtered by Id.", "When querying Companies, data can only be filtered by Id.");
		messages.put("When querying ProspectActivity, data can only be filtered by Slug.", "When querying ProspectActivity, data can only be filtered by Slug.");
		messages.put("When querying SocialMediaChannels, data can only be filtered by ChannelGuid.", "When querying SocialMediaChannels, data can only be filtered by ChannelGuid.");
		messages.put("When querying SocialMediaMessages, data can only be filtered by MessageGuid, Status, CreatedAt, or ChannelGuid.", "When querying SocialMediaMessages, data can only be filtered by MessageGuid, Status, CreatedAt, or ChannelGuid.");
		messages.put("When querying Workflows, data can only be filtered by Id.", "When querying Workflows, data can only be filtered by Id.");
		messages.put("No filters can be used with {0} in the HubSpot API.", "No filters can be used with {0} in the HubSpot API.");
		messages.put("The property Name must begin with a lowercase character and can only contain lowercase characters and digits in the name.", "The property Name must begin with a lowercase character and can only contain lowercase characters and digits in the name.");
		// The value adds a leading sentence but keeps the key's {0} placeholder.
		messages.put("A table name was not specified for the stored procedure {0}.", "There is a problem with the stored procedure. A table name was not specified for the stored procedure {0}.");
		messages.put("The stored procedure {0} could not be executed with the defined table name.", "The stored procedure {0} could not be executed with the defined table name.");
		// The value replaces "You can select" with "Select" and keeps the list of four services.
		messages.put("The service specified in the Test Connection Service property is not supported. You can select Contacts, Events, Prospects, or Settings.", "The service specified in the Test Connection Service property is not supported. Select Contacts, Events, Prospects, or Settings.");
		messages.put("A Name must be specified in order to insert a new Setting.", "A Name must be specified in order to insert a new Setting.");
		messages.put("Contacts cannot be updated from the ContactsInList table. Use the Contacts table to update Contacts.", "Contacts cannot be updated from the ContactsInList table. Use the Contacts table to update Contacts.");

    }

    @Override
    public String translate(String domain, String message) {
        String result = message;
        // equals is called on domain, so domain must not be null; messages from any other domain
        // pass through untranslated.
        if (domain.equals(ErrorCodes.DOMAIN)) {
            String translation = messages.get(message);
            // An empty entry counts as no translation. For example, translate(ErrorCodes.DOMAIN,
            // "Joins are not currently supported.") returns that same text, and an unknown message
            // returns itself.
            if (StringUtil.isNullOrEmpty(translation) == false)
                result = translation;
        }
        return result;
    }

    public static ActionException newError(String category,
                                           String code,
                                           Object... params) {
        // The shared instance is passed as the message source along with the category, code and
        // parameters.
        return ErrorCodes.create(INSTANCE, category, code, params);
    }
}
