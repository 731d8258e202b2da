/*
 * Maps each ApiOperation constant to what a caller needs for a HubSpot REST API request: a base
 * URL template, the JSON path that holds the returned records, an optional extra path suffix, and
 * the paging parameter names and page size. Every lookup is a static switch over the operation
 * with a fallback value for constants it does not list: the empty string, "/json", -1, NONE or the
 * operation itself. The methods do not call one another. A caller combines their answers, for
 * example using getParentOperation and getByIdOperation to go from a list request to per-record
 * requests. The arrays at the top give slash-separated paths for reading messages and error types
 * out of a response, plus lists of object type names.
 */
package MelnoRa;

/**
 * Every lookup switches directly on its ApiOperation argument, so passing null throws
 * NullPointerException before any fallback value can apply.
 */
public class Endpoint
{
    /**
     * Each path starts at a json root. The [] segment marks an array step inside
     * validationResults, so a response can carry a message at the top level and one beneath that
     * array. The third entry points at an access_token field, not at a message text.
     */
    public static final String[] messagePaths = { "/json/message", "/json/validationResults/[]/message", "/json/engagement/access_token" };
    /**
     * Same path style as messagePaths. The first entry equals the only entry of errorTypePath, and
     * the second reads the error field beneath the validationResults array.
     */
    public static final String[] errorTypePaths = { "/json/errortype", "/json/validationResults/[]/error" };
	/**
	 * One-element subset of errorTypePaths that leaves out the validationResults path and keeps
	 * only the top-level errortype field.
	 */
	public static final String[] errorTypePath = { "/json/errortype" };

	/**
	 * One-element array holding the RATE_LIMIT error type string, in the same array form as the
	 * path lists above.
	 */
	public static final String[] rateLimitErrorTypes = { "RATE_LIMIT" };

	/**
	 * Nineteen lowercase type names with no separators. The first seven begin with analytics, and
	 * all six entries of analyticsObjectTypes appear here.
	 */
	public static final String[] objectTypes = { 
		"analyticsbreakdowns", "analyticscontents", "analyticseventcompletions", "analyticsforms",
		"analyticssessions", "analyticssocialassists", "analyticsviews",
		"blogs", "blogauthors", "blogposts", "blogtopics", "comments", "domains",
		"files", "folders", "pages", "templates", "urlmappings", "marketingemails"
	};
	
	/**
	 * Equals the first six entries of objectTypes in the same order. Of the analytics names there,
	 * only analyticsviews is left out.
	 */
	public static final String[] analyticsObjectTypes = { 
		"analyticsbreakdowns", "analyticscontents", "analyticseventcompletions", "analyticsforms",
		"analyticssessions", "analyticssocialassists"
	};
	
    /**
     * Every request this class knows about, mostly named verb first (CREATE, DELETE, SELECT,
     * SEARCH, UPDATE, plus ADD, REMOVE, RECENT, RECENTLY and REFRESH). Each lookup below handles
     * only the constants it lists and falls back for the rest. Adding a constant therefore means
     * adding it to every switch where it needs a value other than the fallback.
     */
    public static enum ApiOperation
    {
		/**
		 * Stands for no operation: getEndpointUrl gives it an empty URL, and getByIdOperation
		 * returns it when a list operation has no per-record follow-up.
		 */
		NONE,
    	ADD_CONTACT_TO_LIST,
    	CREATE_COMPANY,
    	CREATE_COMPANY_PROPERTY,
    	CREATE_COMPANY_PROPERTY_GROUP,
    	CREATE_CONTACT,
        CREATE_CONTACT_LIST,
        CREATE_CONTACT_PROPERTY,
        CREATE_CONTACT_PROPERTY_GROUP,
        CREATE_TICKET,
        CREATE_TICKET_PROPERTY,
        CREATE_TICKET_PROPERTY_GROUP,
        CREATE_DEAL,
        CREATE_DEAL_ASSOCIATION,
        CREATE_DEAL_PIPELINE,
        CREATE_DEAL_PROPERTY,
        CREATE_DEAL_PROPERTY_GROUP,
        CREATE_ENGAGEMENT,
        CREATE_FORM,
        CREATE_ECOMMERCE_SETTINGS,
        CREATE_SETTING,
        CREATE_SOCIAL_MEDIA_MESSAGE,
        CREATE_WORKFLOW,
        CREATE_PRODUCT,
        CREATE_LINE_ITEM,
        CREATE_CRM_ASSOCIATION,
        CREATE_MARKETING_EMAILS,
        CREATE_LINE_ITEM_PROPERTY,
        CREATE_PRODUCT_PROPERTY,
        DELETE_COMPANY,
        DELETE_COMPANY_PROPERTY,
        DELETE_COMPANY_PROPERTY_GROUP,
        DELETE_CONTACT,
        DELETE_CONTACT_LIST,
        DELETE_CONTACT_PROPERTY,
        DELETE_CONTACT_PROPERTY_GROUP,
        DELETE_TICKET,
        DELETE_TICKET_PROPERTY,
        DELETE_TICKET_PROPERTY_GROUP,
        DELETE_DEAL,
        DELETE_DEAL_ASSOCIATION,
        DELETE_DEAL_PIPELINE,
        DELETE_DEAL_PROPERTY,
        DELETE_DEAL_PROPERTY_GROUP,
        DELETE_EMAIL_SUBSCRIPTION,
        DELETE_ENGAGEMENT,
        DELETE_FORM,
        DELETE_SETTING,
        DELETE_SOCIAL_MEDIA_MESSAGE,
        DELETE_WORKFLOW,
        DELETE_PRODUCT,
        /**
         * Batch counterpart of DELETE_PRODUCT, with its own batch-delete URL instead of the
         * product base.
         */
        DELETE_PRODUCT_IDS,
        DELETE_LINE_ITEM,
        DELETE_LINE_ITEM_IDS,
        DELETE_CRM_ASSOCIATION,
        DELETE_MARKETING_EMAIL,
        DELETE_LINE_ITEM_PROPERTY,
        DELETE_PRODUCT_PROPERTY,
        RECENT_CONTACTS,
        RECENTLY_CREATED_COMPANIES,
        RECENTLY_MODIFIED_COMPANIES,
        RECENTLY_CREATED_DEALS,
        RECENTLY_MODIFIED_DEALS,
        RECENTLY_MODIFIED_ENGAGEMENTS,
        REMOVE_CONTACT_FROM_LIST,
        REFRESH_OAUTH_TOKEN,
        SELECT_ALL_COMPANIES,
        SELECT_ALL_COMPANY_PROPERTIES,
        SELECT_COMPANY_PROPERTIES_HISTORY,
        SELECT_ANALYTICS_VIEWS,
        SELECT_ALL_COMPANY_PROPERTY_GROUPS,
        SELECT_ALL_CONTACT_LIST_MEMBERSHIPS,
        SELECT_ALL_CONTACT_LISTS,
        SELECT_ALL_CONTACT_PROPERTIES,
        SELECT_ALL_CONTACT_PROPERTY_GROUPS,
        SELECT_ALL_CONTACTS,
        SELECT_ALL_DEAL_PIPELINES,
        SELECT_ALL_DEAL_PROPERTIES,
        SELECT_ALL_DEAL_PROPERTY_GROUPS,
        SELECT_ALL_DEALS,
        SELECT_ALL_ECOMMERCE_SYNC_ERRORS,
        SELECT_ALL_ECOMMERCE_SETTINGS,
        SELECT_ALL_EMAILCAMPAIGNS,
        SELECT_ALL_ENGAGEMENTS,
        SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS,
        SELECT_ALL_EVENTS,
        SELECT_ALL_TASKS,
        SELECT_FORM_SUBMISSIONS,
        SELECT_ALL_FORMS,
        SELECT_ALL_FORMFIELDS,
        SELECT_ALL_OWNERS,
        SELECT_ALL_SETTINGS,
        SELECT_ALL_SOCIAL_MEDIA_CHANNELS,
        SELECT_ALL_SOCIAL_MEDIA_MESSAGES,
        SELECT_ALL_WORKFLOWS,
        SELECT_ALL_TICKETS,
        SELECT_ALL_TICKET_PROPERTIES,
        SELECT_ALL_TICKET_PROPERTY_GROUPS,
        SELECT_BLOG_AUTHOR_BY_ID,
        SELECT_BLOG_BY_ID,
        SELECT_BLOG_TOPIC_BY_ID,
        SELECT_BLOG_POST_BY_ID,
        SELECT_COMPANY_BY_ID,
        SELECT_COMPANY_PROPERTY_BY_NAME,
        SELECT_COMPANY_PROPERTY_GROUP_BY_NAME,
        SELECT_COMMENT_BY_ID,
        SELECT_CONTACT_EMAILS,
        SELECT_CONTACT_BY_ID,
        /**
         * Also the detail operation that getByIdOperation picks for every contact read it lists,
         * including this constant itself.
         */
        SELECT_CONTACT_IDS,
        SELECT_CONTACT_LIST_IDS,
        SELECT_CONTACT_LIST_MEMBERSHIPS_IN_LIST,
        SELECT_CONTACT_LIST_MEMBERSHIPS_VIDS,
        SELECT_CONTACT_PROPERTY_GROUPNAME,
        SELECT_CONTACT_PROPERTY_GROUP_ID,
        SELECT_CONTACT_PROPERTY_NAME,
        SELECT_CONTACT_STATISTICS,
        SELECT_CONTACT_USERTOKENS,
        SELECT_CONTACTS_IN_LIST,
        SELECT_CONTACTS_IN_COMPANY,
        SELECT_CONTACT_FORM_SUBMISSIONS,
        SELECT_CONTACT_FORM_SUBMISSIONS_BY_ID,
        SELECT_CONTACT_IDENTITY_PROFILES,
        SELECT_CONTACT_IDENTITY_PROFILES_BY_ID,
        SELECT_DEAL_BY_ID,
        SELECT_DEAL_PIPELINE_BY_ID,
        SELECT_DEAL_PROPERTY_GROUPNAME,
        SELECT_DEAL_PROPERTY_GROUP_ID,
        SELECT_DEAL_PROPERTY_NAME,
        SELECT_DOMAIN_BY_ID,
        SELECT_ECOMMERCE_SYNC_ERRORS_BY_APPID,
        SELECT_ECOMMERCE_SETTINGS_BY_APPID,
        SELECT_EMAILCAMPAIGN_BY_ID,
        SELECT_EMAILCAMPAIGN_EVENTS,
        SELECT_EMAILCAMPAIGN_EVENT_ID,
        SELECT_DYNAMIC_CONTACT_LISTS,
        SELECT_EMAIL_SUBSCRIPTION_TYPE,
        SELECT_EMAIL_SUBSCRIPTIONS,
        SELECT_ENGAGEMENT_BY_ID,
        SELECT_ENGAGEMENTSCHEDULEDTASKS_BY_ID,
        SELECT_FILE_BY_ID,
        SELECT_FOLDER_BY_ID,
        SELECT_FORMS_ID,
        SELECT_PAGE_BY_ID,
        SELECT_RECENT_EMAILCAMPAIGNS,
        SELECT_RECENT_CONTACTS_IN_LIST,
        SELECT_SOCIAL_MEDIA_CHANNEL_ID,
        SELECT_SOCIAL_MEDIA_MESSAGE_ID,
        SELECT_STATIC_CONTACT_LISTS,
        SELECT_TEMPLATE_BY_ID,
        SELECT_URL_MAPPING_BY_ID,
        SELECT_WORKFLOW_ID,
        SELECT_PRODUCTS,
        SELECT_PRODUCT_BY_ID,
        SELECT_CONTACT_PROPERTIES_HISTORY,
        SELECT_CONTACT_PROPERTIES_HISTORY_BY_ID,
        SELECT_CONTACT_PROPERTIES_HISTORY_IN_LIST,
        SELECT_DEAL_PROPERTIES_HISTORY,
        SELECT_DEAL_PROPERTIES_HISTORY_BY_ID,
        SELECT_DEAL_PROPERTIES_HISTORY_IN_LIST,
        SELECT_LINE_ITEMS,
        SELECT_LINE_ITEM_BY_ID,
        SELECT_ALL_LINE_ITEM_PROPERTIES,
        SELECT_ALL_PRODUCT_PROPERTIES,
        SELECT_CRM_ASSOCIATIONS,
        SELECT_MARKETING_EMAILS,
        SELECT_MARKETING_EMAILS_BY_ID,
        SELECT_TICKET_BY_ID,
        SELECT_TICKET_IDS,
        SELECT_TICKET_PROPERTY_GROUP_ID,
        SELECT_TICKET_PROPERTY_NAME,
        SEARCH_BLOGS,
        SEARCH_BLOG_AUTHORS,
        SEARCH_BLOG_POSTS,
        SEARCH_BLOG_TOPICS,
        SEARCH_COMMENTS,
        SEARCH_CONTACTS,
        SEARCH_DOMAINS,
        SEARCH_FILES,
        SEARCH_FOLDERS,
        SEARCH_PAGES,
        SEARCH_TEMPLATES,
        SEARCH_URL_MAPPINGS,
        /**
         * Its URL template has two indexed placeholders, and getJsonPath places its records under
         * /json/breakdowns.
         */
        SELECT_ANALYTICS,
        UPDATE_COMPANY,
        UPDATE_COMPANY_PROPERTY,
        UPDATE_COMPANY_PROPERTY_GROUP,
        UPDATE_CONTACT,
        UPDATE_CONTACT_ADDITIONAL_EMAIL_ADDRESSES,
        UPDATE_CONTACT_LIST,
        UPDATE_CONTACT_PROPERTY,
        UPDATE_CONTACT_PROPERTY_GROUP,
        UPDATE_TICKET,
        UPDATE_TICKET_PROPERTY,
        UPDATE_TICKET_PROPERTY_GROUP,
        UPDATE_DEAL,
        UPDATE_DEAL_PIPELINE,
        UPDATE_DEAL_PROPERTY,
        UPDATE_DEAL_PROPERTY_GROUP,
        UPDATE_ENGAGEMENT,
        UPDATE_FORM,
        UPDATE_SETTING,
        UPDATE_PRODUCT,
        UPDATE_LINE_ITEM,
        UPDATE_EMAIL_SUBSCRIPTIONS,
        UPDATE_MARKETING_EMAILS,
        UPDATE_LINE_ITEM_PROPERTY,
        UPDATE_PRODUCT_PROPERTY
    }

    /**
     * Returns the URL template through a switch whose case labels share assignments. Unlisted
     * constants and NONE come back as the empty string, so an empty result means there is no
     * endpoint. Templates can hold placeholders in three styles, all left for the caller to fill:
     * named braces such as {vid}, indexed braces {0} and {1}, and a %1$s formatter specifier. This
     * method substitutes none of them.
     */
    public static String getEndpointUrl(ApiOperation operation)
    {
        String result = "";
        
        switch(operation)
        {
			// Gives the same empty value as the initial assignment, so NONE and any unlisted
			// constant are indistinguishable by URL.
			case NONE:
				result = "";
				break;
				
			case CREATE_CONTACT:
				result = "https://api.hubapi.com/contacts/v1/contact";
				break;

			// These five contact reads share the all-contacts URL. They are told apart only by
			// what the other lookups return. For example, SELECT_CONTACT_FORM_SUBMISSIONS gets
			// JSON path /json/contacts, suffix /form-submissions, offset name vidOffset, limit
			// name count and page size 100.
			case SELECT_ALL_CONTACT_LIST_MEMBERSHIPS:
			case SELECT_CONTACT_FORM_SUBMISSIONS:
			case SELECT_CONTACT_IDENTITY_PROFILES:
			case SELECT_ALL_CONTACTS:
			case SELECT_CONTACT_PROPERTIES_HISTORY:
				result = "https://api.hubapi.com/contacts/v1/lists/all/contacts/all";
				break;

			case RECENT_CONTACTS:
				result = "https://api.hubapi.com/contacts/v1/lists/recently_updated/contacts/recent";
				break;

			case RECENTLY_CREATED_COMPANIES:
				result = "https://api.hubapi.com/companies/v2/companies/recent/created";
				break;

			case RECENTLY_MODIFIED_COMPANIES:
				result = "https://api.hubapi.com/companies/v2/companies/recent/modified";
				break;

			case RECENTLY_CREATED_DEALS:
				result = "https://api.hubapi.com/deals/v1/deal/recent/created";
				break;

			case RECENTLY_MODIFIED_DEALS:
				result = "https://api.hubapi.com/deals/v1/deal/recent/modified";
				break;

			case RECENTLY_MODIFIED_ENGAGEMENTS:
				result = "https://api.hubapi.com/engagements/v1/engagements/recent/modified";
				break;
				
			// Both batch reads post to the same vids batch URL, and getByIdOperation maps both to
			// SELECT_CONTACT_IDS.
			case SELECT_CONTACT_IDS:
			case SELECT_CONTACT_PROPERTIES_HISTORY_IN_LIST:
				result = "https://api.hubapi.com/contacts/v1/contact/vids/batch";
				break;
				
			// {vid} is a named placeholder for the contact id. The BY_ID operations just below get
			// a base ending in a slash instead.
			case SELECT_CONTACT_LIST_MEMBERSHIPS_VIDS:
			case SELECT_CONTACT_BY_ID:
				result = "https://api.hubapi.com/contacts/v1/contact/vid/{vid}/profile";
				break;

			// Ends in vid/ so whatever is appended becomes the next path segment. getJsonSuffix
			// supplies /form-submissions or /identity-profiles for the first two constants;
			// SELECT_CONTACT_PROPERTIES_HISTORY_BY_ID gets no suffix.
			case SELECT_CONTACT_FORM_SUBMISSIONS_BY_ID:
			case SELECT_CONTACT_IDENTITY_PROFILES_BY_ID:
			case SELECT_CONTACT_PROPERTIES_HISTORY_BY_ID:
				result = "https://api.hubapi.com/contacts/v1/contact/vid/";
				break;

			case SELECT_CONTACT_EMAILS:
				result = "https://api.hubapi.com/contacts/v1/contact/emails/batch";
				break;
				
			case SELECT_CONTACT_USERTOKENS:
				result = "https://api.hubapi.com/contacts/v1/contact/utks/batch";
				break;
				
			case SEARCH_CONTACTS:
				result = "https://api.hubapi.com/contacts/v1/search/query";
				break;
				
			// All four list operations (create, delete, read-all, update) share one base; only
			// SELECT_ALL_CONTACT_LISTS has a JSON path and paging values.
			case CREATE_CONTACT_LIST:
			case DELETE_CONTACT_LIST:
			case SELECT_ALL_CONTACT_LISTS:
			case UPDATE_CONTACT_LIST:
				result = "https://api.hubapi.com/contacts/v1/lists";
				break;
				
			// This base stops at vid with no trailing slash, unlike the BY_ID base above, so the
			// two bases cannot be swapped when appending an id.
			case UPDATE_CONTACT:
			case DELETE_CONTACT:
				result = "https://api.hubapi.com/contacts/v1/contact/vid";
				break;
				
			case UPDATE_CONTACT_ADDITIONAL_EMAIL_ADDRESSES:
				result = "https://api.hubapi.com/contacts/v1/secondary-email";
				break;
				
			case SELECT_CONTACT_LIST_IDS:
				result = "https://api.hubapi.com/contacts/v1/lists/batch";
				break;
			
			case SELECT_STATIC_CONTACT_LISTS:
				result = "https://api.hubapi.com/contacts/v1/lists/static";
				break;

			case SELECT_DYNAMIC_CONTACT_LISTS:
				result = "https://api.hubapi.com/contacts/v1/lists/dynamic";
				break;

			// Six property group operations, covering reads, create, update and delete, share this
			// one groups URL.
			case SELECT_ALL_CONTACT_PROPERTY_GROUPS:
			case SELECT_CONTACT_PROPERTY_GROUP_ID:
			case SELECT_CONTACT_PROPERTY_GROUPNAME:
			case CREATE_CONTACT_PROPERTY_GROUP:
			case UPDATE_CONTACT_PROPERTY_GROUP:
			case DELETE_CONTACT_PROPERTY_GROUP:
				result = "https://api.hubapi.com/contacts/v1/groups";
				break;
				
			case SELECT_CONTACT_PROPERTY_NAME:
				result = "https://api.hubapi.com/properties/v1/contacts/properties/named";
				break;
				
			case SELECT_ALL_CONTACT_PROPERTIES:
			case CREATE_CONTACT_PROPERTY:
				result = "https://api.hubapi.com/properties/v1/contacts/properties";
				break;
				
			// Same URL as SELECT_CONTACT_PROPERTY_NAME above but in a separate case group, so
			// changing one assignment does not change the other.
			case DELETE_CONTACT_PROPERTY:
			case UPDATE_CONTACT_PROPERTY:
				result = "https://api.hubapi.com/properties/v1/contacts/properties/named";
				break;
				
            // Deal list and deal property history read the same paged URL. They split in
            // getByIdOperation, which maps them to SELECT_DEAL_BY_ID and
            // SELECT_DEAL_PROPERTIES_HISTORY_BY_ID respectively.
            case SELECT_ALL_DEALS:
            case SELECT_DEAL_PROPERTIES_HISTORY:
                result = "https://api.hubapi.com/deals/v1/deal/paged";
                break;

            case SELECT_DEAL_BY_ID:
            case SELECT_DEAL_PROPERTIES_HISTORY_BY_ID:
            case CREATE_DEAL:
            case DELETE_DEAL:
            case UPDATE_DEAL:
                result = "https://api.hubapi.com/deals/v1/deal";
                break;

            // Both {dealid} and {associationtype} are left for the caller, and create and delete
            // share the same template.
            case CREATE_DEAL_ASSOCIATION:
            case DELETE_DEAL_ASSOCIATION:
                result = "https://api.hubapi.com/deals/v1/deal/{dealid}/associations/{associationtype}";
                break;

            case SELECT_ALL_DEAL_PIPELINES:
            case SELECT_DEAL_PIPELINE_BY_ID:
            case CREATE_DEAL_PIPELINE:
            case DELETE_DEAL_PIPELINE:
            case UPDATE_DEAL_PIPELINE:
                result = "https://api.hubapi.com/deals/v1/pipelines";
                break;

            case SELECT_ALL_DEAL_PROPERTY_GROUPS:
                result = "https://api.hubapi.com/deals/v1/groups";
                break;

            // Creation uses the properties groups URL, the other group operations below use its
            // named child, and listing all groups uses a separate deals path above.
            case CREATE_DEAL_PROPERTY_GROUP:
                result = "https://api.hubapi.com/properties/v1/deals/groups";
                break;

            case SELECT_DEAL_PROPERTY_GROUP_ID:
            case SELECT_DEAL_PROPERTY_GROUPNAME:
            case UPDATE_DEAL_PROPERTY_GROUP:
            case DELETE_DEAL_PROPERTY_GROUP:
                result = "https://api.hubapi.com/properties/v1/deals/groups/named";
                break;

            case DELETE_DEAL_PROPERTY:
            case UPDATE_DEAL_PROPERTY:
                result = "https://api.hubapi.com/properties/v1/deals/properties/named";
                break;

            // Here SELECT_DEAL_PROPERTY_NAME shares the plain properties URL with listing and
            // creation, not the named URL used for delete and update.
            case SELECT_ALL_DEAL_PROPERTIES:
            case SELECT_DEAL_PROPERTY_NAME:
            case CREATE_DEAL_PROPERTY:
                result = "https://api.hubapi.com/properties/v1/deals/properties";
                break;
				
			case SELECT_CONTACT_STATISTICS:
				result = "https://api.hubapi.com/contacts/v1/contacts/statistics";
				break;

			// {listid} is the list placeholder. The recent-contacts and remove URLs below use the
			// same name, but the add URL does not.
			case SELECT_CONTACT_LIST_MEMBERSHIPS_IN_LIST:
			case SELECT_CONTACTS_IN_LIST:
				result = "https://api.hubapi.com/contacts/v1/lists/{listid}/contacts/all";
				break;

			case SELECT_RECENT_CONTACTS_IN_LIST:
				result = "https://api.hubapi.com/contacts/v1/lists/{listid}/contacts/recent";
				break;

			// Uses a java.util.Formatter positional specifier instead of a {listid} brace, so it
			// is filled with String.format. For example, String.format with the argument 42 turns
			// the %1$s segment into 42.
			case ADD_CONTACT_TO_LIST:
				result = "https://api.hubapi.com/contacts/v1/lists/%1$s/add";
				break;

			case REMOVE_CONTACT_FROM_LIST:
				result = "https://api.hubapi.com/contacts/v1/lists/{listid}/remove";
				break;

			// {associatedcompanyid} is the company placeholder left for the caller.
			case SELECT_CONTACTS_IN_COMPANY:
				result = "https://api.hubapi.com/companies/v2/companies/{associatedcompanyid}/contacts";
				break;
			
			case SELECT_ALL_WORKFLOWS:
			case SELECT_WORKFLOW_ID:
			case DELETE_WORKFLOW:
			case CREATE_WORKFLOW:
				result = "https://api.hubapi.com/automation/v2/workflows";
				break;

			case CREATE_ENGAGEMENT:
			case DELETE_ENGAGEMENT:
			case SELECT_ENGAGEMENT_BY_ID:
			case SELECT_ENGAGEMENTSCHEDULEDTASKS_BY_ID:
			case UPDATE_ENGAGEMENT:
				result = "https://api.hubapi.com/engagements/v1/engagements";
				break;

			case SELECT_ALL_ENGAGEMENTS:
			case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:
				result = "https://api.hubapi.com/engagements/v1/engagements/paged";
				break;
				
			case SELECT_ALL_FORMS:
			case SELECT_FORMS_ID:
			case CREATE_FORM:
			case DELETE_FORM:
			case UPDATE_FORM:
				result = "https://api.hubapi.com/forms/v2/forms";
				break;

			// The same {formguid} placeholder appears in the form submissions URL further down.
			case SELECT_ALL_FORMFIELDS:
				result = "https://api.hubapi.com/forms/v2/fields/{formguid}";
				break;

			// Reads and writes of subscriptions share one URL. getJsonPath separates the two
			// reads: types come from /json/subscriptionDefinitions and statuses from
			// /json/subscriptionStatuses.
			case SELECT_EMAIL_SUBSCRIPTION_TYPE:
			case SELECT_EMAIL_SUBSCRIPTIONS:
			case UPDATE_EMAIL_SUBSCRIPTIONS:
			case DELETE_EMAIL_SUBSCRIPTION:
				result = "https://api.hubapi.com/email/public/v1/subscriptions";
				break;
				
			case SELECT_ALL_ECOMMERCE_SYNC_ERRORS:
				result = "https://api.hubapi.com/extensions/ecomm/v1/sync-errors";
				break;

			case SELECT_ECOMMERCE_SYNC_ERRORS_BY_APPID:
				result = "https://api.hubapi.com/extensions/ecomm/v1/sync-errors/app";
				break;

			// Read-all, read-by-app and create share this URL, and getJsonPath maps all three to
			// the /json root itself.
			case SELECT_ALL_ECOMMERCE_SETTINGS:
			case SELECT_ECOMMERCE_SETTINGS_BY_APPID:
			case CREATE_ECOMMERCE_SETTINGS:
				result = "https://api.hubapi.com/extensions/ecomm/v1/settings";
				break;
				
			// The list, recent and by-id campaign reads share one base. getByIdOperation sends
			// both list forms to SELECT_EMAILCAMPAIGN_BY_ID.
			case SELECT_ALL_EMAILCAMPAIGNS:
			case SELECT_EMAILCAMPAIGN_BY_ID:
			case SELECT_RECENT_EMAILCAMPAIGNS:
				result = "https://api.hubapi.com/email/public/v1/campaigns";
				break;
				
			// SELECT_EMAILCAMPAIGN_EVENTS is the only operation with a non-identity parent,
			// SELECT_ALL_EMAILCAMPAIGNS, in getParentOperation.
			case SELECT_EMAILCAMPAIGN_EVENTS:
			case SELECT_EMAILCAMPAIGN_EVENT_ID:
				result = "https://api.hubapi.com/email/public/v1/events";
				break;
				
			case SELECT_ALL_COMPANIES:
			case SELECT_COMPANY_PROPERTIES_HISTORY:
				result = "https://api.hubapi.com/companies/v2/companies/paged";
				break;
				
			case SELECT_COMPANY_BY_ID:
			case CREATE_COMPANY:
			case DELETE_COMPANY:
			case UPDATE_COMPANY:
				result = "https://api.hubapi.com/companies/v2/companies";
				break;
				
			case SELECT_ALL_COMPANY_PROPERTY_GROUPS:
			case CREATE_COMPANY_PROPERTY_GROUP:
				result = "https://api.hubapi.com/properties/v2/companies/groups";
				break;
				
			case SELECT_COMPANY_PROPERTY_GROUP_BY_NAME:
			case DELETE_COMPANY_PROPERTY_GROUP:
			case UPDATE_COMPANY_PROPERTY_GROUP:
				result = "https://api.hubapi.com/properties/v2/companies/groups/named";
				break;

			// This base ends in a slash, unlike the named properties URL below it.
			case SELECT_ALL_COMPANY_PROPERTIES:
			case CREATE_COMPANY_PROPERTY:
				result = "https://api.hubapi.com/companies/v2/properties/";
				break;
				
			case SELECT_COMPANY_PROPERTY_BY_NAME:
			case DELETE_COMPANY_PROPERTY:
			case UPDATE_COMPANY_PROPERTY:
				result = "https://api.hubapi.com/companies/v2/properties/named";
				break;
				
			case SELECT_ALL_SETTINGS:
			case CREATE_SETTING:
			case DELETE_SETTING:
			case UPDATE_SETTING:
				result = "https://api.hubapi.com/settings/v1/settings";
				break;
			
			case SELECT_ALL_SOCIAL_MEDIA_CHANNELS:
				result = "https://api.hubapi.com/broadcast/v1/channels/setting/publish/current";
				break;
				
			case SELECT_SOCIAL_MEDIA_CHANNEL_ID:
				result = "https://api.hubapi.com/broadcast/v1/channels";
				break;
			
			case SELECT_ALL_SOCIAL_MEDIA_MESSAGES:
			case SELECT_SOCIAL_MEDIA_MESSAGE_ID:
			case CREATE_SOCIAL_MEDIA_MESSAGE:
			case DELETE_SOCIAL_MEDIA_MESSAGE:
				result = "https://api.hubapi.com/broadcast/v1/broadcasts";		
				break;
				
			// No lookup other than this one and getParentOperation lists REFRESH_OAUTH_TOKEN, so
			// every other method gives it its fallback value.
			case REFRESH_OAUTH_TOKEN:
				result = "https://api.hubapi.com/oauth/v1/token";
				break;
				
			// Each search operation shares a base URL with its by-id read. The eleven SEARCH_
			// operations from blogs to folders all read records from /json/objects, page with
			// offset and limit, and use a page size of 100.
			case SEARCH_BLOGS:
			case SELECT_BLOG_BY_ID:
				result = "https://api.hubapi.com/content/api/v2/blogs";
				break;
				
			case SEARCH_BLOG_POSTS:
			case SELECT_BLOG_POST_BY_ID:
				result = "https://api.hubapi.com/content/api/v2/blog-posts";
				break;
				
			case SEARCH_COMMENTS:
			case SELECT_COMMENT_BY_ID:
				result = "https://api.hubapi.com/comments/v3/comments";
				break;
				
			case SEARCH_BLOG_AUTHORS:
			case SELECT_BLOG_AUTHOR_BY_ID:
				result = "https://api.hubapi.com/blogs/v3/blog-authors";
				break;
				
			case SEARCH_BLOG_TOPICS:
			case SELECT_BLOG_TOPIC_BY_ID:
				result = "https://api.hubapi.com/blogs/v3/topics";
				break;
				
			case SEARCH_PAGES:
			case SELECT_PAGE_BY_ID:
				result = "https://api.hubapi.com/content/api/v2/pages";
				break;
				
			case SEARCH_DOMAINS:
			case SELECT_DOMAIN_BY_ID:
				result = "https://api.hubapi.com/cos-domains/v1/domains";
				break;
				
			case SEARCH_TEMPLATES:
			case SELECT_TEMPLATE_BY_ID:
				result = "https://api.hubapi.com/content/api/v2/templates";
				break;
				
			case SEARCH_URL_MAPPINGS:
			case SELECT_URL_MAPPING_BY_ID:
				result = "https://api.hubapi.com/url-mappings/v3/url-mappings";
				break;
				
			case SEARCH_FILES:
			case SELECT_FILE_BY_ID:
				result = "https://api.hubapi.com/filemanager/api/v2/files";
				break;
				
			case SEARCH_FOLDERS:
			case SELECT_FOLDER_BY_ID:
				result = "https://api.hubapi.com/filemanager/api/v2/folders";
				break;
				
			case SELECT_ALL_OWNERS:
				result = "https://api.hubapi.com/owners/v2/owners";
				break;
				
			case SELECT_ANALYTICS_VIEWS:
				result = "https://api.hubapi.com/analytics/v2/views";
				break;
			
			case SELECT_PRODUCTS:
				result = "https://api.hubapi.com/crm-objects/v1/objects/products/paged";
				break;
				
			// The trailing slash lets a product id follow directly. Deleting a batch of ids uses
			// the separate batch-delete URL below, and line items follow the same pattern.
			case SELECT_PRODUCT_BY_ID:
			case CREATE_PRODUCT:
			case UPDATE_PRODUCT:
			case DELETE_PRODUCT:
				result = "https://api.hubapi.com/crm-objects/v1/objects/products/";
				break;
			
			case DELETE_PRODUCT_IDS:
				result = "https://api.hubapi.com/crm-objects/v1/objects/products/batch-delete";
				break;
			
			case SELECT_LINE_ITEMS:
				result = "https://api.hubapi.com/crm-objects/v1/objects/line_items/paged";
				break;
				
			case SELECT_LINE_ITEM_BY_ID:
			case CREATE_LINE_ITEM:
			case UPDATE_LINE_ITEM:
			case DELETE_LINE_ITEM:
				result = "https://api.hubapi.com/crm-objects/v1/objects/line_items/";
				break;
				
			case DELETE_LINE_ITEM_IDS:
				result = "https://api.hubapi.com/crm-objects/v1/objects/line_items/batch-delete";
				break;
			
			// {fromobjectid} and {definitionid} are left for the caller, while HUBSPOT_DEFINED is
			// a fixed path segment.
			case SELECT_CRM_ASSOCIATIONS:
				result = "https://api.hubapi.com/crm-associations/v1/associations/{fromobjectid}/HUBSPOT_DEFINED/{definitionid}";
				break;
				
			case CREATE_CRM_ASSOCIATION:
				result = "https://api.hubapi.com/crm-associations/v1/associations/";
				break;
			
			case DELETE_CRM_ASSOCIATION:
				result = "https://api.hubapi.com/crm-associations/v1/associations/delete";
				break;

			case CREATE_MARKETING_EMAILS:
			case UPDATE_MARKETING_EMAILS:
			case SELECT_MARKETING_EMAILS:
			case SELECT_MARKETING_EMAILS_BY_ID:
			case DELETE_MARKETING_EMAIL:
				result = "https://api.hubapi.com/marketing-emails/v1/emails";
				break;

			// {0} and {1} are indexed placeholders in java.text.MessageFormat style, unlike the
			// named braces elsewhere. This method does not fill them.
			case SELECT_ANALYTICS:
				result = "https://api.hubapi.com/analytics/v2/reports/{0}/{1}";
				break;

			case SELECT_ALL_TICKETS:
				result = "https://api.hubapi.com/crm-objects/v1/objects/tickets/paged";
				break;

			// The ticket base has no trailing slash, unlike the product and line item bases.
			case SELECT_TICKET_BY_ID:
			case CREATE_TICKET:
			case UPDATE_TICKET:
			case DELETE_TICKET:
				result = "https://api.hubapi.com/crm-objects/v1/objects/tickets";
				break;
			
			case SELECT_ALL_TICKET_PROPERTIES:
			case CREATE_TICKET_PROPERTY:
				result = "https://api.hubapi.com/properties/v2/tickets/properties";
				break;
			
			case UPDATE_TICKET_PROPERTY:
			case DELETE_TICKET_PROPERTY:
				result = "https://api.hubapi.com/properties/v2/tickets/properties/named";
				break;
			
			// Same URL as update and delete just above, but kept as its own case group.
			case SELECT_TICKET_PROPERTY_NAME:
				result = "https://api.hubapi.com/properties/v2/tickets/properties/named";
				break;
			
			case SELECT_ALL_TICKET_PROPERTY_GROUPS:
			case CREATE_TICKET_PROPERTY_GROUP:
			case UPDATE_TICKET_PROPERTY_GROUP:
			case DELETE_TICKET_PROPERTY_GROUP:
				result = "https://api.hubapi.com/properties/v2/tickets/groups";
				break;
				
			case SELECT_TICKET_PROPERTY_GROUP_ID:
				result = "https://api.hubapi.com/properties/v2/tickets/groups/named";
				break;
				
			case SELECT_TICKET_IDS:
				result = "https://api.hubapi.com/crm-objects/v1/objects/tickets/batch-read";
				break;

			case SELECT_ALL_EVENTS:
				result = "https://api.hubapi.com/reports/v2/events";
				break;

			case SELECT_ALL_TASKS:
				result = "https://api.hubapi.com/calendar/v1/events/task";
				break;
				
			case SELECT_FORM_SUBMISSIONS:
				result = "https://api.hubapi.com/form-integrations/v1/submissions/forms/{formguid}";
				break;
			
			case SELECT_ALL_LINE_ITEM_PROPERTIES:
			case CREATE_LINE_ITEM_PROPERTY:
				result = "https://api.hubapi.com/properties/v2/line_items/properties";
				break;
			
			case UPDATE_LINE_ITEM_PROPERTY:
			case DELETE_LINE_ITEM_PROPERTY:
				result = "https://api.hubapi.com/properties/v2/line_items/properties/named";
				break;
				
			case SELECT_ALL_PRODUCT_PROPERTIES:
			case CREATE_PRODUCT_PROPERTY:
				result = "https://api.hubapi.com/properties/v2/products/properties";
				break;
				
			case UPDATE_PRODUCT_PROPERTY:
			case DELETE_PRODUCT_PROPERTY:
				result = "https://api.hubapi.com/properties/v2/products/properties/named";
				break;
        }
        
        // Any constant without a case reaches here still holding the initial empty string.
        return result;
    }

    // Path of the JSON node that holds the returned records
    public static String getJsonPath(ApiOperation operation) throws ActionException
    {
        // Starts at the json root, which is the answer for every unlisted operation. List
        // operations narrow it to the field where their records sit.
        String result = "/json";
        
        switch(operation)
        {
        	// Membership reads and the contact reads in the next group yield the same
        	// /json/contacts in two separate case groups.
        	case SELECT_ALL_CONTACT_LIST_MEMBERSHIPS:
			case SELECT_CONTACT_LIST_MEMBERSHIPS_IN_LIST:
				result = "/json/contacts";
				break;
        
			case SELECT_CONTACT_FORM_SUBMISSIONS:
			case SELECT_CONTACT_IDENTITY_PROFILES:
			case SELECT_ALL_CONTACTS:
			case SELECT_CONTACT_PROPERTIES_HISTORY:
			case RECENT_CONTACTS:
			case SEARCH_CONTACTS:
			case SELECT_CONTACTS_IN_LIST:
			case SELECT_CONTACTS_IN_COMPANY:
				result = "/json/contacts";
				break;

			case RECENTLY_CREATED_COMPANIES:
			case RECENTLY_MODIFIED_COMPANIES:
			case RECENTLY_CREATED_DEALS:
			case RECENTLY_MODIFIED_DEALS:
			case RECENTLY_MODIFIED_ENGAGEMENTS:
			case SELECT_ALL_ENGAGEMENTS:
			case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:
			case SELECT_ALL_ECOMMERCE_SYNC_ERRORS:
			case SELECT_ECOMMERCE_SYNC_ERRORS_BY_APPID:
			case SELECT_FORM_SUBMISSIONS:
				result = "/json/results";
                break;
                
			// Ends in a wildcard segment instead of a field name, for the three batch reads by id
			// or email.
			case SELECT_CONTACT_IDS:
			case SELECT_CONTACT_EMAILS:
			case SELECT_TICKET_IDS:
				result = "/json/*";
                break;
                
			case SELECT_ALL_CONTACT_LISTS:
			case SELECT_CONTACT_LIST_IDS:
			case SELECT_STATIC_CONTACT_LISTS:
			case SELECT_DYNAMIC_CONTACT_LISTS:
				result = "/json/lists";
				break;
				
			case SELECT_ALL_DEALS:
			case SELECT_DEAL_PROPERTIES_HISTORY:
				result = "/json/deals";
				break;

			case SELECT_ALL_WORKFLOWS:
				result = "/json/workflows";
				break;
				
			case SELECT_EMAIL_SUBSCRIPTION_TYPE:
				result = "/json/subscriptionDefinitions";
				break;
				
			case SELECT_EMAIL_SUBSCRIPTIONS:
				result = "/json/subscriptionStatuses";
				break;
				
			// Gives the same value as the initial /json, stated explicitly for these three
			// operations.
			case SELECT_ALL_ECOMMERCE_SETTINGS:
			case SELECT_ECOMMERCE_SETTINGS_BY_APPID:
			case CREATE_ECOMMERCE_SETTINGS:
				result = "/json";
				break;
				
			case SELECT_ALL_EMAILCAMPAIGNS:
			case SELECT_RECENT_EMAILCAMPAIGNS:
				result = "/json/campaigns";
				break;

			case SELECT_EMAILCAMPAIGN_EVENTS:
				result = "/json/events";
				break;
				
			case SELECT_ALL_COMPANIES:
			case SELECT_COMPANY_PROPERTIES_HISTORY:
				result = "/json/companies";
				break;
				
			// These read-all and by-id operations also get the bare /json root, the same as the
			// fallback.
			case SELECT_ALL_CONTACT_PROPERTY_GROUPS:
			case SELECT_ALL_CONTACT_PROPERTIES:
			case SELECT_ALL_DEAL_PROPERTY_GROUPS:
			case SELECT_ALL_DEAL_PROPERTIES:
			case SELECT_ALL_FORMS:
			case SELECT_ALL_COMPANY_PROPERTY_GROUPS:
			case SELECT_ALL_COMPANY_PROPERTIES:
			case SELECT_ALL_SETTINGS:
			case SELECT_ALL_SOCIAL_MEDIA_CHANNELS:
			case SELECT_ALL_SOCIAL_MEDIA_MESSAGES:
			case SELECT_MARKETING_EMAILS_BY_ID:
			case SELECT_TICKET_BY_ID:
			case SELECT_ALL_TICKET_PROPERTIES:
			case SELECT_ALL_TICKET_PROPERTY_GROUPS:
			case SELECT_ALL_LINE_ITEM_PROPERTIES:
				result = "/json";
				break;
				
			// The two group-name reads find their records under /json/properties.
			case SELECT_CONTACT_PROPERTY_GROUPNAME:
			case SELECT_DEAL_PROPERTY_GROUPNAME:
				result = "/json/properties";
				break;
				
			case SEARCH_BLOGS:
			case SEARCH_BLOG_POSTS:
			case SEARCH_COMMENTS:
			case SEARCH_BLOG_AUTHORS:
			case SEARCH_BLOG_TOPICS:
			case SEARCH_PAGES:
			case SEARCH_DOMAINS:
			case SEARCH_TEMPLATES:
			case SEARCH_URL_MAPPINGS:
			case SEARCH_FILES:
			case SEARCH_FOLDERS:
			case SELECT_PRODUCTS:
			case SELECT_LINE_ITEMS:
			case SELECT_ALL_TICKETS:
				result = "/json/objects";
				break;
				
			// Marketing email listing shares /json/objects with the group above, in its own case
			// group.
			case SELECT_MARKETING_EMAILS:
				result = "/json/objects";
				break;
			
			// Analytics records sit under /json/breakdowns, and this operation pages with offset,
			// limit and a page size of 500.
			case SELECT_ANALYTICS:
				result = "/json/breakdowns";
				break;
        }
        
        return result;
    }

    /**
     * Returns an extra path segment for four kinds of nested data and the empty string for every
     * other operation. The list and by-id forms of form submissions and identity profiles share a
     * suffix, but SELECT_ENGAGEMENTSCHEDULEDTASKS_BY_ID gets none. For example,
     * SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS pairs /json/results from getJsonPath with
     * /scheduledTasks here.
     */
    public static String getJsonSuffix(ApiOperation operation) throws ActionException
    {
        String result = "";
        
        switch(operation)
        {
            case SELECT_CONTACT_FORM_SUBMISSIONS:
            case SELECT_CONTACT_FORM_SUBMISSIONS_BY_ID:
            	result = "/form-submissions";
                break;

			case SELECT_CONTACT_IDENTITY_PROFILES:
            case SELECT_CONTACT_IDENTITY_PROFILES_BY_ID:
            	result = "/identity-profiles";
                break;

			case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:
				result = "/scheduledTasks";
				break;
				
			// Form submissions pair /json/results with /values and are the only operation here
			// whose offset name is after.
			case SELECT_FORM_SUBMISSIONS:
				result = "/values";
				break;
        }
        
        return result;
    }

	/**
	 * Names the query parameter that carries the paging position. It returns vidOffset for
	 * contact-scoped reads, after for form submissions, offset for the other paged reads, and the
	 * empty string for operations it does not list.
	 */
	public static String getOffsetParameter(ApiOperation operation) throws ActionException
    {
        String result = "";

        switch(operation)
        {
			// Every contact-scoped read in this group, including list membership and company
			// contact reads, uses the vidOffset name.
			case SELECT_ALL_CONTACT_LIST_MEMBERSHIPS:
            case SELECT_CONTACT_FORM_SUBMISSIONS:
            case SELECT_CONTACT_IDENTITY_PROFILES:
            case SELECT_ALL_CONTACTS:
			case SELECT_CONTACT_PROPERTIES_HISTORY:
			case RECENT_CONTACTS:
            case SEARCH_CONTACTS:
			case SELECT_CONTACT_LIST_MEMBERSHIPS_IN_LIST:
			case SELECT_CONTACTS_IN_LIST:
			case SELECT_CONTACTS_IN_COMPANY:
            case SELECT_RECENT_CONTACTS_IN_LIST:
                result = "vidOffset";
                break;

            // The blank lines between the labels below do not end the group. Only break ends a
            // case, so every label from here through SELECT_ALL_TICKETS falls through to the
            // single offset assignment.
            case RECENTLY_CREATED_COMPANIES:
            case RECENTLY_MODIFIED_COMPANIES:
            case RECENTLY_CREATED_DEALS:
            
            case RECENTLY_MODIFIED_DEALS:
            case RECENTLY_MODIFIED_ENGAGEMENTS:

            case SELECT_ALL_CONTACT_LISTS:
			case SELECT_STATIC_CONTACT_LISTS:
			case SELECT_DYNAMIC_CONTACT_LISTS:
			
			case SELECT_ALL_DEALS:
			case SELECT_DEAL_PROPERTIES_HISTORY:

            case SELECT_ALL_ENGAGEMENTS:
            case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:

            case SELECT_ALL_ECOMMERCE_SYNC_ERRORS:
			
			case SELECT_ALL_ECOMMERCE_SETTINGS:

            case SELECT_ALL_EMAILCAMPAIGNS:
			case SELECT_RECENT_EMAILCAMPAIGNS:
			case SELECT_EMAILCAMPAIGN_EVENTS:
			
			case SELECT_ALL_COMPANIES:
			case SELECT_COMPANY_PROPERTIES_HISTORY:
			
			case SELECT_ALL_SOCIAL_MEDIA_MESSAGES:
			
			case SEARCH_BLOGS:
			case SEARCH_BLOG_POSTS:
			case SEARCH_COMMENTS:
			case SEARCH_BLOG_AUTHORS:
			case SEARCH_BLOG_TOPICS:
			case SEARCH_PAGES:
			case SEARCH_DOMAINS:
			case SEARCH_TEMPLATES:
			case SEARCH_URL_MAPPINGS:
			case SEARCH_FILES:
			case SEARCH_FOLDERS:
			
			case SELECT_PRODUCTS:
			case SELECT_LINE_ITEMS:
			case SELECT_CRM_ASSOCIATIONS:
			case SELECT_MARKETING_EMAILS:
			
			case SELECT_ANALYTICS:
			case SELECT_ALL_TICKETS:
                result = "offset";
                break;

            // Form submissions page with an after parameter instead of an offset.
            case SELECT_FORM_SUBMISSIONS:
                result = "after";
                break;
        }

        // The empty string means the operation has no offset-style paging parameter here.
        return result;
    }

    // Returns -1 for operations that are not paged
    public static int getPageSize(ApiOperation operation) throws ActionException
    {
        // -1 is the not-paged marker and must be tested for before the value is used as a count.
        // For example, SELECT_ALL_COMPANIES returns 250 here, with limit as the size name and
        // offset as the position name.
        int size = -1;
        
        switch(operation)
        {
			// Page size 100 covers the contact reads, contact lists, social messages, the content
			// searches, products, line items, CRM associations and tickets.
			case SELECT_CONTACT_FORM_SUBMISSIONS:
			case SELECT_CONTACT_IDENTITY_PROFILES:
			case SELECT_ALL_CONTACTS:
			case SELECT_CONTACT_PROPERTIES_HISTORY:
			case RECENT_CONTACTS:
            case RECENTLY_MODIFIED_ENGAGEMENTS:
            case SEARCH_CONTACTS:
			case SELECT_ALL_CONTACT_LISTS:
			case SELECT_STATIC_CONTACT_LISTS:
			case SELECT_DYNAMIC_CONTACT_LISTS:
			case SELECT_CONTACTS_IN_LIST:
			case SELECT_ALL_SOCIAL_MEDIA_MESSAGES:
			case SEARCH_BLOGS:
			case SEARCH_BLOG_POSTS:
			case SEARCH_COMMENTS:
			case SEARCH_BLOG_AUTHORS:
			case SEARCH_BLOG_TOPICS:
			case SEARCH_PAGES:
			case SEARCH_DOMAINS:
			case SEARCH_TEMPLATES:
			case SEARCH_URL_MAPPINGS:
			case SEARCH_FILES:
			case SEARCH_FOLDERS:
			case SELECT_PRODUCTS:
			case SELECT_LINE_ITEMS:
			case SELECT_CRM_ASSOCIATIONS:
			case SELECT_ALL_TICKETS:
			case SELECT_RECENT_CONTACTS_IN_LIST:
				size = 100;
				break;
				
			// Page size 250 for company and deal lists and the engagement reads here.
			// RECENTLY_CREATED_COMPANIES pairs it with the count parameter, while
			// SELECT_ALL_COMPANIES pairs it with limit.
			case RECENTLY_CREATED_COMPANIES:
			case RECENTLY_MODIFIED_COMPANIES:
			case SELECT_ALL_DEALS:
			case SELECT_ALL_ENGAGEMENTS:
            case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:
			case SELECT_ALL_COMPANIES:
				size = 250;
				break;
				
			// Page size 500. For example, RECENTLY_CREATED_DEALS gets 500, count as the size name
			// and offset as the position name.
			case RECENTLY_CREATED_DEALS:
			case RECENTLY_MODIFIED_DEALS:
			case SELECT_ANALYTICS:
				size = 500;
				break;
			
			// Only the read-all sync errors get 200; SELECT_ECOMMERCE_SYNC_ERRORS_BY_APPID falls
			// back to -1.
			case SELECT_ALL_ECOMMERCE_SYNC_ERRORS:
				size = 200;
				break;
				
			// Page size 1000 for campaign lists and campaign events, all sent under limit with
			// offset paging.
			case SELECT_ALL_EMAILCAMPAIGNS:
			case SELECT_RECENT_EMAILCAMPAIGNS:
			case SELECT_EMAILCAMPAIGN_EVENTS:
				size = 1000;
				break;
			
			// Marketing email listing uses its own size of 300, sent under limit.
			case SELECT_MARKETING_EMAILS:
				size = 300;
				break;
        }
        
        return size;
    }


    /**
     * Names the page-size query parameter: count for the contact, recent, list and social message
     * reads, limit for the remaining paged reads, and the empty string otherwise. As in
     * getOffsetParameter, blank lines between labels do not split a group.
     */
    public static String getLimitParameter(ApiOperation operation) throws ActionException
    {
        String result = "";

        switch(operation)
        {
			// Every label from here down to SELECT_RECENT_CONTACTS_IN_LIST shares the count
			// assignment. For example, SELECT_ALL_CONTACTS gets count here, 100 from getPageSize
			// and vidOffset from getOffsetParameter.
			case SELECT_CONTACT_FORM_SUBMISSIONS:
			case SELECT_CONTACT_IDENTITY_PROFILES:
			case SELECT_ALL_CONTACTS:
			case SELECT_CONTACT_PROPERTIES_HISTORY:
			case RECENT_CONTACTS:
			
            case RECENTLY_CREATED_COMPANIES:
            case RECENTLY_MODIFIED_COMPANIES:
            case RECENTLY_CREATED_DEALS:
            
            case RECENTLY_MODIFIED_DEALS:
            case RECENTLY_MODIFIED_ENGAGEMENTS:
            
            case SEARCH_CONTACTS:
        
			case SELECT_ALL_CONTACT_LISTS:
			case SELECT_STATIC_CONTACT_LISTS:
			case SELECT_DYNAMIC_CONTACT_LISTS:

			case SELECT_CONTACTS_IN_LIST:
			case SELECT_ALL_SOCIAL_MEDIA_MESSAGES:
			case SELECT_RECENT_CONTACTS_IN_LIST:
				result = "count";
				break;

			// Every label from here through SELECT_ALL_TICKETS falls through to the single limit
			// assignment.
			case SELECT_ALL_DEALS:
			case SELECT_ALL_ENGAGEMENTS:
            case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:

            case SELECT_ALL_ECOMMERCE_SYNC_ERRORS:

            case SELECT_ALL_EMAILCAMPAIGNS:
			case SELECT_RECENT_EMAILCAMPAIGNS:
			case SELECT_EMAILCAMPAIGN_EVENTS:
			case SELECT_ALL_COMPANIES:

			case SEARCH_BLOGS:
			case SEARCH_BLOG_POSTS:
			case SEARCH_COMMENTS:
			case SEARCH_BLOG_AUTHORS:
			case SEARCH_BLOG_TOPICS:
			case SEARCH_PAGES:
			case SEARCH_DOMAINS:
			case SEARCH_TEMPLATES:
			case SEARCH_URL_MAPPINGS:
			case SEARCH_FILES:
			case SEARCH_FOLDERS:

			case SELECT_PRODUCTS:
			case SELECT_LINE_ITEMS:
			case SELECT_CRM_ASSOCIATIONS:
            case SELECT_MARKETING_EMAILS:
			case SELECT_ANALYTICS:
			case SELECT_ALL_TICKETS:
				result = "limit";
				break;
        }

        return result;
    }

	/**
	 * Returns the operation itself except for SELECT_EMAILCAMPAIGN_EVENTS, whose parent is
	 * SELECT_ALL_EMAILCAMPAIGNS. The result is NONE only when NONE was passed in.
	 */
	public static ApiOperation getParentOperation(ApiOperation operation)
	{
		ApiOperation result = operation;
		
		switch(operation)
		{
			case SELECT_EMAILCAMPAIGN_EVENTS:
				result = ApiOperation.SELECT_ALL_EMAILCAMPAIGNS;
				break;
				
		}
		
		return result;
	}
	
    // Operation used to fetch the details of each record returned by a list operation
    public static ApiOperation getByIdOperation(ApiOperation operation)
    {
        // NONE is the answer for every unlisted operation, so a non-null argument never yields
        // null.
        ApiOperation result = ApiOperation.NONE;
        
        switch(operation)
        {
        
			// All contact reads listed here, including the batch reads, map to SELECT_CONTACT_IDS,
			// so for SELECT_CONTACT_IDS the result equals the argument.
			case SELECT_ALL_CONTACTS:
			case SELECT_CONTACT_PROPERTIES_HISTORY:
			case RECENT_CONTACTS:
			case SELECT_CONTACT_IDS:
			case SELECT_CONTACT_PROPERTIES_HISTORY_IN_LIST:
			case SELECT_CONTACT_EMAILS:
			case SELECT_CONTACT_USERTOKENS:
			case SELECT_CONTACTS_IN_LIST:
			case SELECT_CONTACTS_IN_COMPANY:
				result = ApiOperation.SELECT_CONTACT_IDS;
				break;
				
            case SELECT_ALL_DEALS:
                result = ApiOperation.SELECT_DEAL_BY_ID;
                break;
                
            case SELECT_DEAL_PROPERTIES_HISTORY:
                result = ApiOperation.SELECT_DEAL_PROPERTIES_HISTORY_BY_ID;
                break;
			
			case SELECT_ALL_ECOMMERCE_SYNC_ERRORS:
				result = ApiOperation.SELECT_ECOMMERCE_SYNC_ERRORS_BY_APPID;
				break;
                
			case SELECT_ALL_ECOMMERCE_SETTINGS:
				result = ApiOperation.SELECT_ECOMMERCE_SETTINGS_BY_APPID;
				break;
				
			// Both the full and the recent campaign lists lead to the same by-id campaign read.
			case SELECT_ALL_EMAILCAMPAIGNS:
				result = ApiOperation.SELECT_EMAILCAMPAIGN_BY_ID;
				break;

			case SELECT_RECENT_EMAILCAMPAIGNS:
				result = ApiOperation.SELECT_EMAILCAMPAIGN_BY_ID;
				break;
			
			// Events map to themselves, so the result equals the argument just as it does for
			// SELECT_CONTACT_IDS.
			case SELECT_EMAILCAMPAIGN_EVENTS:
				result = ApiOperation.SELECT_EMAILCAMPAIGN_EVENTS;
				break;
			
			case SELECT_ALL_COMPANIES:
				result = ApiOperation.SELECT_COMPANY_BY_ID;
				break;

			case SELECT_ALL_TICKETS:
				result = ApiOperation.SELECT_TICKET_BY_ID;
				break;
				
        }
        
        // Returns the initial NONE unless a case above replaced it.
        return result;
    }
}
