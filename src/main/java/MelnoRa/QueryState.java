/*
 * Turns one parsed SQL statement on a named table into a request URL for a remote API, along with
 * side values the caller reads back through getters. addProperty collects the selected columns and
 * the two aggregate flags. applyFilter and acceptFilter record each WHERE predicate, and
 * acceptFilter rewrites it into an OperationParam in the inherited filters table. buildRequest
 * then reads those filters and the table name to choose selectType and a base URL, removes the
 * filters it has moved into the path, and sends the remaining filters as query parameters. Filters
 * must be accepted before buildRequest runs, because selectType, once set, is mostly kept.
 */
package MelnoRa;

import MelnoRa.Endpoint.ApiOperation;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Depends on the inherited tableName, columns, filters and action, which it reads but never
 * assigns except for filters. selectType is both an input and an output of buildRequest: a value
 * set beforehand suppresses most branches that test for NONE.
 */
public class QueryState extends QueryBase {
    /**
     * Thirty days in milliseconds: 30 * 24 * 3600 * 1000 = 2,592,000,000. The long literal makes
     * the last multiply long, because the product is above the int maximum of 2,147,483,647 and
     * would otherwise wrap.
     */
    private static long thirtyDaysMillis = 30 * 24 * 3600 * 1000l;

    /**
     * JSON body for a Tickets id lookup with a non-equal operator. It stays empty for every other
     * request, so callers can test it for emptiness.
     */
    private String idsBody = "";
    /**
     * Value of a "vid > n" filter on the contact tables, kept as a paging start instead of
     * selecting an endpoint. clearOffset resets it.
     */
    private String vidOffset = "";
    /**
     * Set by the caller. The only use shown is in appendDateRange, where any occurrence of the
     * text "false" suppresses the default start date.
     */
    private String extraParams = "";
    /**
     * Start and end of the Tasks date range in milliseconds. Both stay 0 unless appendDateRange
     * runs.
     */
    private long startDate = 0;
    private long endDate = 0;
    /**
     * -1 means no lastupdatedtime filter was given. Otherwise it holds the milliseconds taken from
     * an EmailCampaigns filter that is never added to filters.
     */
    private long lastUpdatedTime = -1;
    /**
     * When false, buildRequest never picks a recently-modified or recently-created operation for
     * companies, deals or engagements. The fallback also drops a RECENT_CONTACTS choice.
     */
    private boolean recentEnabled = true;
    /**
     * Both aggregate flags only ever go from false to true. Nothing shown resets them, so they
     * stay set for the life of the object.
     */
    private boolean listMembershipsAggregate = false;
    private boolean formSubmissionsAggregate = false;

    /**
     * NONE means no endpoint is chosen yet. Most branches in buildRequest and resolveSelectType
     * act only while it is NONE, so the first decision usually sticks.
     */
    private ApiOperation selectType = ApiOperation.NONE;
    /**
     * Column definitions to request, in selection order. A pseudo-column selection replaces the
     * whole list with every table column.
     */
    private List<ColumnDefinition2> properties = new ArrayList<ColumnDefinition2>();
    /**
     * Contact ids from a "vid IN (...)" filter on ContactPropertiesHistory, split on commas.
     */
    private List<String> vidList = new ArrayList<String>();
    /**
     * Property names to include or leave out, taken from a ContactPropertiesHistory propertyname
     * filter. The filter is removed, so these lists are the only place the condition survives.
     */
    private List<String> propertyNames = new ArrayList<String>();
    private List<String> excludedPropertyNames = new ArrayList<String>();
    /**
     * Gates only the list-memberships aggregate. It must be set before addProperty to have any
     * effect.
     */
    private boolean contactsEnabled = true;
    /**
     * Timestamp filter names that acceptFilter may turn into a "since" parameter. It stays null,
     * and matches nothing, until setFilterNames is called.
     */
    private String[] filterNames;
    /**
     * Object-type table names. When the table name is in this set, filters take the suffixed key
     * form ("name__gt" and similar), and applyFilter records expressions in primaryFilters.
     */
    private java.util.HashSet<String> propertyKeys = new java.util.HashSet<String>(StringUtil.asList(Endpoint.objectTypes));

    /**
     * Raw filter expressions keyed by lower-cased filter text, kept beside the converted filters.
     * A second predicate on the same key replaces the first.
     */
    private Hashtable<String, Expression> primaryFilters = new Hashtable<String, Expression>();
    private Hashtable<String, Expression> secondaryFilters = new Hashtable<String, Expression>();

    {
        // the operations read a filter the statement lacks (an UPDATE's key) as an empty value, not null
        filters = new Hashtable<String, OperationParam>() {
            @Override
            public synchronized OperationParam get(Object key) {
                // The default entry is built on demand and not stored, so containsKey stays false
                // and buildRequest's presence tests still see the filter as absent. The String
                // cast throws ClassCastException for a non-String key.
                return containsKey(key) ? super.get(key) : new OperationParam((String) key, "", CompareOp.EQUAL, null);
            }
        };
    }

    @Override
    public boolean addProperty(Expression2 expr) throws ActionException {
        List<String> exprList = new ArrayList<String>();

        // A pseudo-column selection turns on form submissions and, for the two contact tables with
        // contacts enabled, list memberships. It then replaces earlier picks with all table
        // columns.
        if (expr instanceof PseudoColumnHandler) {
            formSubmissionsAggregate = true;
            listMembershipsAggregate = contactsEnabled && (StringUtil.equalsIgnoreCase(tableName, "Contacts") || StringUtil.equalsIgnoreCase(tableName, "ContactsInList"));

            // Clearing first keeps columns chosen by earlier calls from appearing twice once all
            // columns are added.
            properties.clear();

            for (int i = 0; i < columns.getCount(); i++) {
                ColumnDefinition2 column = columns.get(i);
                properties.add(column);
            }
        } else if (expr instanceof ColumnPair) {
            collectProperty((ColumnPair) expr, exprList, properties);

        } else if (expr instanceof FunctionCall) {
            collectGroup((FunctionCall) expr, exprList, properties);
        }

        return true;
    }

    /**
     * Matches the name case-insensitively against the table columns. An unknown name (findColumn
     * returns null) adds nothing and is not recorded as seen. The aggregate flags below are still
     * set from the bare name, whether or not a column was found.
     */
    private void collectProperty(ColumnPair column, List<String> exprList, List<ColumnDefinition2> properties) throws ActionException {
        if (exprList.contains(column.getName().toLowerCase()) == false) {
            ColumnDefinition2 expr = QueryLogger.findColumn(column.getName(), columns);

            if (expr != null) {
                properties.add(expr);
                exprList.add(column.getName().toLowerCase());
            }

            // ListMembershipsAggregate needs contactsEnabled, but FormSubmissionsAggregate is set
            // unconditionally.
            if (StringUtil.equalsIgnoreCase(column.getName(), "ListMembershipsAggregate") && contactsEnabled) {
                listMembershipsAggregate = true;
            } else if (StringUtil.equalsIgnoreCase(column.getName(), "FormSubmissionsAggregate")) {
                formSubmissionsAggregate = true;
            }
        }
    }

    /**
     * Walks nested function calls depth first, so a column at any depth, as in an outer call
     * wrapping an inner call on a column, reaches collectProperty. Arguments that are not calls,
     * pseudo columns or column pairs, such as literals, are ignored.
     */
    private void collectGroup(FunctionCall column, List<String> exprList, List<ColumnDefinition2> properties) throws ActionException {
        for (Expression argument : column.getArguments()) {
            if (argument instanceof FunctionCall) {
                collectGroup((FunctionCall) argument, exprList, properties);
            } else if (argument instanceof PseudoColumnHandler) {
                // pseudo columns are skipped
            } else if (argument instanceof ColumnPair) {
                collectProperty((ColumnPair) argument, exprList, properties);
            }
        }
    }

    /**
     * Maps a table name to a default operation, but only while selectType is NONE. Otherwise it
     * returns the current value untouched, which is how buildRequest's fallback keeps a
     * recent-records type. An unknown name leaves NONE. A null name throws NullPointerException at
     * the first comparison when selectType is NONE.
     */
    public ApiOperation resolveSelectType(String column) {
        if (this.selectType == ApiOperation.NONE) {
            // AnalyticsViews must be tested before the "analytics" prefix rule further down.
            // Otherwise it would resolve to SELECT_ANALYTICS.
            if (column.equalsIgnoreCase("AnalyticsViews")) {
                this.selectType = ApiOperation.SELECT_ANALYTICS_VIEWS;

            } else if (column.equalsIgnoreCase("Blogs")) {
                this.selectType = ApiOperation.SEARCH_BLOGS;

            } else if (column.equalsIgnoreCase("BlogAuthors")) {
                this.selectType = ApiOperation.SEARCH_BLOG_AUTHORS;

            } else if (column.equalsIgnoreCase("BlogPosts")) {
                this.selectType = ApiOperation.SEARCH_BLOG_POSTS;

            } else if (column.equalsIgnoreCase("BlogTopics")) {
                this.selectType = ApiOperation.SEARCH_BLOG_TOPICS;

            } else if (column.equalsIgnoreCase("Comments")) {
                this.selectType = ApiOperation.SEARCH_COMMENTS;

            } else if (column.equalsIgnoreCase("Contacts")) {
                this.selectType = ApiOperation.SELECT_ALL_CONTACTS;

            } else if (column.equalsIgnoreCase("ContactFormSubmissions")) {
                this.selectType = ApiOperation.SELECT_CONTACT_FORM_SUBMISSIONS;

            } else if (column.equalsIgnoreCase("ContactIdentityProfiles")) {
                this.selectType = ApiOperation.SELECT_CONTACT_IDENTITY_PROFILES;

            } else if (column.equalsIgnoreCase("Companies")) {
                this.selectType = ApiOperation.SELECT_ALL_COMPANIES;

            } else if (column.equalsIgnoreCase("ContactListMemberships")) {
                this.selectType = ApiOperation.SELECT_ALL_CONTACT_LIST_MEMBERSHIPS;

            } else if (column.equalsIgnoreCase("ContactLists")) {
                this.selectType = ApiOperation.SELECT_ALL_CONTACT_LISTS;

            } else if (column.equalsIgnoreCase("CompanyProperties")) {
                this.selectType = ApiOperation.SELECT_ALL_COMPANY_PROPERTIES;

            } else if (column.equalsIgnoreCase("CompanyPropertyGroups")) {
                this.selectType = ApiOperation.SELECT_ALL_COMPANY_PROPERTY_GROUPS;

            } else if (column.equalsIgnoreCase("ContactProperties")) {
                this.selectType = ApiOperation.SELECT_ALL_CONTACT_PROPERTIES;

            } else if (column.equalsIgnoreCase("ContactPropertyGroups")) {
                this.selectType = ApiOperation.SELECT_ALL_CONTACT_PROPERTY_GROUPS;

            } else if (column.equalsIgnoreCase("DealAssociations")) {
                // DealAssociations, Deals and DealStages all share the list-all-deals operation.
                // Likewise DealPipelines and DealPipelineStages share the pipelines one.
                this.selectType = ApiOperation.SELECT_ALL_DEALS;

            } else if (column.equalsIgnoreCase("Deals")) {
                this.selectType = ApiOperation.SELECT_ALL_DEALS;

            } else if (column.equalsIgnoreCase("DealStages")) {
                this.selectType = ApiOperation.SELECT_ALL_DEALS;

            } else if (column.equalsIgnoreCase("DealPipelines")) {
                this.selectType = ApiOperation.SELECT_ALL_DEAL_PIPELINES;

            } else if (column.equalsIgnoreCase("DealPipelineStages")) {
                this.selectType = ApiOperation.SELECT_ALL_DEAL_PIPELINES;

            } else if (column.equalsIgnoreCase("DealProperties")) {
                this.selectType = ApiOperation.SELECT_ALL_DEAL_PROPERTIES;

            } else if (column.equalsIgnoreCase("DealPropertyGroups")) {
                this.selectType = ApiOperation.SELECT_ALL_DEAL_PROPERTY_GROUPS;

            } else if (column.equalsIgnoreCase("ContactsInList")) {
                this.selectType = ApiOperation.SELECT_CONTACTS_IN_LIST;

            } else if (column.equalsIgnoreCase("Domains")) {
                this.selectType = ApiOperation.SEARCH_DOMAINS;

            } else if (column.equalsIgnoreCase("EcommerceSyncErrors")) {
                this.selectType = ApiOperation.SELECT_ALL_ECOMMERCE_SYNC_ERRORS;

            } else if (column.equalsIgnoreCase("EcommerceSettings")) {
                this.selectType = ApiOperation.SELECT_ALL_ECOMMERCE_SETTINGS;

            } else if (column.equalsIgnoreCase("EmailCampaigns")) {
                this.selectType = ApiOperation.SELECT_ALL_EMAILCAMPAIGNS;

            } else if (column.equalsIgnoreCase("EmailCampaignEvents")) {
                this.selectType = ApiOperation.SELECT_EMAILCAMPAIGN_EVENTS;

            } else if (column.equalsIgnoreCase("EmailSubscriptions")) {
                this.selectType = ApiOperation.SELECT_EMAIL_SUBSCRIPTIONS;

            } else if (column.equalsIgnoreCase("EmailSubscriptionTypes")) {
                this.selectType = ApiOperation.SELECT_EMAIL_SUBSCRIPTION_TYPE;

            } else if (column.equalsIgnoreCase("Engagements")) {
                this.selectType = ApiOperation.SELECT_ALL_ENGAGEMENTS;

            } else if (column.equalsIgnoreCase("EngagementScheduledTasks")) {
                this.selectType = ApiOperation.SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS;

            } else if (StringUtil.equalsIgnoreCase(column, "Events")) {
                this.selectType = ApiOperation.SELECT_ALL_EVENTS;

            } else if (column.equalsIgnoreCase("Files")) {
                this.selectType = ApiOperation.SEARCH_FILES;

            } else if (column.equalsIgnoreCase("Folders")) {
                this.selectType = ApiOperation.SEARCH_FOLDERS;

            } else if (column.equalsIgnoreCase("Forms")) {
                this.selectType = ApiOperation.SELECT_ALL_FORMS;

            } else if (column.equalsIgnoreCase("FormFields")) {
                this.selectType = ApiOperation.SELECT_ALL_FORMFIELDS;

            } else if (column.equalsIgnoreCase("FormSubmissions")) {
                this.selectType = ApiOperation.SELECT_FORM_SUBMISSIONS;

            } else if (column.equalsIgnoreCase("Owners")) {
                this.selectType = ApiOperation.SELECT_ALL_OWNERS;

            } else if (column.equalsIgnoreCase("Pages")) {
                this.selectType = ApiOperation.SEARCH_PAGES;

            } else if (column.equalsIgnoreCase("Settings")) {
                this.selectType = ApiOperation.SELECT_ALL_SETTINGS;

            } else if (column.equalsIgnoreCase("SocialMediaChannels")) {
                this.selectType = ApiOperation.SELECT_ALL_SOCIAL_MEDIA_CHANNELS;

            } else if (column.equalsIgnoreCase("SocialMediaMessages")) {
                this.selectType = ApiOperation.SELECT_ALL_SOCIAL_MEDIA_MESSAGES;

            } else if (column.equalsIgnoreCase("Tasks")) {
                this.selectType = ApiOperation.SELECT_ALL_TASKS;

            } else if (column.equalsIgnoreCase("Templates")) {
                this.selectType = ApiOperation.SEARCH_TEMPLATES;

            } else if (column.equalsIgnoreCase("UrlMappings")) {
                this.selectType = ApiOperation.SEARCH_URL_MAPPINGS;

            } else if (column.equalsIgnoreCase("Workflows")) {
                this.selectType = ApiOperation.SELECT_ALL_WORKFLOWS;

            } else if (column.equalsIgnoreCase("Products")) {
                this.selectType = ApiOperation.SELECT_PRODUCTS;

            } else if (column.equalsIgnoreCase("ContactPropertiesHistory")) {
                this.selectType = ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY;

            } else if (column.equalsIgnoreCase("DealPropertiesHistory")) {
                this.selectType = ApiOperation.SELECT_DEAL_PROPERTIES_HISTORY;

            } else if (column.equalsIgnoreCase("CompanyPropertiesHistory")) {
                this.selectType = ApiOperation.SELECT_COMPANY_PROPERTIES_HISTORY;

            } else if (column.equalsIgnoreCase("LineItems")) {
                this.selectType = ApiOperation.SELECT_LINE_ITEMS;

            } else if (column.equalsIgnoreCase("CRMAssociations")) {
                this.selectType = ApiOperation.SELECT_CRM_ASSOCIATIONS;

            } else if (column.equalsIgnoreCase("MarketingEmails")) {
                this.selectType = ApiOperation.SELECT_MARKETING_EMAILS;

            } else if (column.equalsIgnoreCase("Tickets")) {
                this.selectType = ApiOperation.SELECT_ALL_TICKETS;

            } else if (column.equalsIgnoreCase("TicketProperties")) {
                this.selectType = ApiOperation.SELECT_ALL_TICKET_PROPERTIES;

            } else if (column.equalsIgnoreCase("TicketPropertyGroups")) {
                this.selectType = ApiOperation.SELECT_ALL_TICKET_PROPERTY_GROUPS;

            } else if (StringUtil.startsWith(column, "analytics", true)) {
                this.selectType = ApiOperation.SELECT_ANALYTICS;

            } else if (StringUtil.equalsIgnoreCase(column, "LineItemProperties")) {
                this.selectType = ApiOperation.SELECT_ALL_LINE_ITEM_PROPERTIES;

            } else if (StringUtil.equalsIgnoreCase(column, "ProductProperties")) {
                this.selectType = ApiOperation.SELECT_ALL_PRODUCT_PROPERTIES;
            }
        }

        return this.selectType;
    }

    /**
     * Used for Tasks after buildRequest has put a "?" on the URL. That is why the start date is
     * written with no leading "&" while the end date has one.
     */
    public void appendDateRange(StringBuilder params) throws ActionException {
        // a WHERE on StartDate or EndDate gives that end of the range (its filter goes into the URL)
        if (filters.containsKey("startDate")) {
            // An explicit filter value is read as milliseconds, falling back to 0 if it is not a
            // number. Nothing is appended here, because the filter itself becomes a query
            // parameter later.
            startDate = StringUtil.toLong(filters.get("startDate").getValue(), 0L);
        } else if (params.toString().contains("startDate") == false && extraParams.contains("false") == false) {
            startDate = HubspotRequestBuilder.parseDateMillis("01/01/2010", false);
            params.append("startDate=").append(startDate);
        }

        if (filters.containsKey("endDate")) {
            endDate = StringUtil.toLong(filters.get("endDate").getValue(), 0L);
        } else if (params.toString().contains("endDate") == false) {
            // With no EndDate filter, the end defaults to the current time, rendered and then
            // parsed back into milliseconds.
            endDate = HubspotRequestBuilder.parseDateMillis(CacheValue.now().toString(), false);
            params.append("&endDate=").append(endDate);
        }

        // Rejects an inverted range. For example, a StartDate filter in the future with the
        // default end of now gives startDate > endDate and raises the error. When the default
        // start is skipped and no filter is given, startDate stays 0 and passes.
        if (startDate > endDate) {
            throw HubSpotMessages.newError("500", "StartDate can not be greater than EndDate.", new Object[0]);
        }
    }

    @Override
    public String buildRequest() throws ActionException {
        StringBuilder url = new StringBuilder();

        if (StringUtil.equalsIgnoreCase(tableName, "Blogs")) {
            // An id filter overrides any selectType chosen earlier. The search fallback, by
            // contrast, applies only when nothing was chosen.
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_BLOG_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_BLOGS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "BlogAuthors")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_BLOG_AUTHOR_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_BLOG_AUTHORS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "BlogPosts")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_BLOG_POST_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_BLOG_POSTS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "BlogTopics")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_BLOG_TOPIC_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_BLOG_TOPICS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        }
        else if (StringUtil.equalsIgnoreCase(tableName, "Comments")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_COMMENT_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_COMMENTS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Domains")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_DOMAIN_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_DOMAINS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "EcommerceSyncErrors")) {
            // Without an appid filter this branch does nothing. The fallback then resolves the
            // table name to SELECT_ALL_ECOMMERCE_SYNC_ERRORS.
            if (this.selectType == ApiOperation.NONE && filters.containsKey("appid")) {
                this.selectType = ApiOperation.SELECT_ECOMMERCE_SYNC_ERRORS_BY_APPID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{appid}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "EcommerceSettings")) {
            if (this.selectType == ApiOperation.NONE && filters.containsKey("appid")) {
                this.selectType = ApiOperation.SELECT_ECOMMERCE_SETTINGS_BY_APPID;
                // Unlike sync errors, appid is not placed in the path here. It stays in filters
                // and is sent as a query parameter.
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "FormSubmissions")) {
            if (filters.containsKey("formguid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_FORM_SUBMISSIONS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "EmailCampaigns")) {
            if (this.selectType == ApiOperation.NONE) {
                if (filters.containsKey("id")) {
                    this.selectType = ApiOperation.SELECT_EMAILCAMPAIGN_BY_ID;
                    url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
                } else {
                    this.selectType = ApiOperation.SELECT_RECENT_EMAILCAMPAIGNS;
                    url.append(Endpoint.getEndpointUrl(this.selectType));
                }
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "EmailCampaignEvents")) {
            // Trace: id = 5 with createdat > t sets SELECT_EMAILCAMPAIGN_EVENT_ID but writes no
            // URL. The fallback resets that type to NONE and resolves the list-events operation
            // instead. Only createdat = t gives the {createdat}/{id} path.
            if (filters.containsKey("id")) {
                if (this.selectType == ApiOperation.NONE || this.selectType == ApiOperation.SELECT_EMAILCAMPAIGN_EVENT_ID) {
                    this.selectType = ApiOperation.SELECT_EMAILCAMPAIGN_EVENT_ID;

                    if (filters.containsKey("createdat")) {
                        if (filters.get("createdat").getOperator() == CompareOp.EQUAL) {
                            url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{createdat}/{id}");
                        }
                    }
                }
            } else {
                if (this.selectType == ApiOperation.NONE || this.selectType == ApiOperation.SELECT_EMAILCAMPAIGN_EVENTS) {
                    this.selectType = ApiOperation.SELECT_EMAILCAMPAIGN_EVENTS;
                    url.append(Endpoint.getEndpointUrl(this.selectType));
                }
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Companies")) {
            // The recent branches set a type but no URL. The fallback keeps the type while
            // recentEnabled is true and fetches that operation's endpoint. Both key spellings are
            // tested because filter keys come from column metadata or lower-cased names.
            if (filters.containsKey("companyid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_COMPANY_BY_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{companyid}");
            } else if (
                    (filters.containsKey("Last Modified Date") || filters.containsKey("hs_lastmodifieddate")) &&
                            this.selectType == ApiOperation.NONE && this.recentEnabled) {
                this.selectType = ApiOperation.RECENTLY_MODIFIED_COMPANIES;
            } else if ((filters.containsKey("Create Date") || filters.containsKey("createdate")) && this.selectType == ApiOperation.NONE && this.recentEnabled) {
                this.selectType = ApiOperation.RECENTLY_CREATED_COMPANIES;
            }
        } else if (StringUtil.startsWith(tableName, "Contacts", true)) {
            if (filters.containsKey("vid")) {
                OperationParam vids = filters.get("vid");

                // "vid > n" is paging, not selection. The value is saved as vidOffset, no URL is
                // written, and the vid filter itself stays in filters.
                if (vids.getOperator() == CompareOp.BIGGER) {
                    if (
                            (this.selectType == ApiOperation.NONE) || (this.selectType == ApiOperation.SELECT_ALL_CONTACTS) ||
                                    (selectType == ApiOperation.RECENT_CONTACTS) || (selectType == ApiOperation.SEARCH_CONTACTS) ||
                                    (selectType == ApiOperation.SELECT_CONTACTS_IN_LIST) || (selectType == ApiOperation.SELECT_RECENT_CONTACTS_IN_LIST)
                    ) {
                        this.vidOffset = vids.getValue();
                    }
                } else {
                    // Any other vid operator fetches by id. For IN, appendInValues sends at most
                    // 100 ids, so with 150 ids the first 100 are sent. For equality, the URL ends
                    // in "/" and vid stays as a query parameter.
                    this.selectType = ApiOperation.SELECT_CONTACT_IDS;
                    url.append(Endpoint.getEndpointUrl(this.selectType)).append("/");

                    if (vids.getOperator() == CompareOp.IN) {
                        appendInValues(url, vids.getValue(), "vid", 100);
                    }
                }

            } else if (filters.containsKey("email")) {
                OperationParam emails = filters.get("email");
                this.selectType = ApiOperation.SELECT_CONTACT_EMAILS;
                url.append(Endpoint.getEndpointUrl(this.selectType));

                if (emails.getOperator() == CompareOp.IN) {
                    // A cap of -1 never equals the running count, which starts at 1, so every
                    // email is sent.
                    appendInValues(url, emails.getValue(), "email", -1);
                }
            } else if (filters.containsKey("usertoken")) {

                this.selectType = ApiOperation.SELECT_CONTACT_USERTOKENS;
                url.append(Endpoint.getEndpointUrl(this.selectType));

            } else if (filters.containsKey("searchterms")) {
                String value = filters.get("searchterms").getValue();
                this.selectType = ApiOperation.SEARCH_CONTACTS;
                url.append(Endpoint.getEndpointUrl(this.selectType));

                // LIKE patterns lose their % signs, so '%ann%' searches for "ann". The filter is
                // removed after being put into q, so it is not sent a second time.
                if (filters.get("searchterms").getOperator() == CompareOp.LIKE) {
                    value = value.replace("%", "");
                }

                url.append("?").append("q=").append(StringUtil.urlEncode(value)).append("&");
                filters.remove("searchterms");

            } else if (filters.containsKey("listid")) {
                this.selectType = ApiOperation.SELECT_CONTACTS_IN_LIST;
                url.append(Endpoint.getEndpointUrl(this.selectType));

            } else if (filters.containsKey("associatedcompanyid")) {
                this.selectType = ApiOperation.SELECT_CONTACTS_IN_COMPANY;
                url.append(Endpoint.getEndpointUrl(this.selectType));

            } else if (
                    (filters.containsKey("LastModifiedDate") || filters.containsKey("Last Modified Date")) && ((selectType == ApiOperation.NONE) ||
                            (selectType == ApiOperation.SELECT_ALL_CONTACTS) || (selectType == ApiOperation.RECENT_CONTACTS))
            ) {

                this.selectType = ApiOperation.RECENT_CONTACTS;
            }


        } else if (StringUtil.equalsIgnoreCase(tableName, "ContactListMemberships")) {
            if (filters.containsKey("vid")) {
                // As for Contacts, "vid > n" only records the paging offset. Other vid operators
                // use the by-vid endpoint, and only when nothing was chosen yet.
                if (filters.get("vid").getOperator() == CompareOp.BIGGER &&
                        (this.selectType == ApiOperation.NONE || this.selectType == ApiOperation.SELECT_ALL_CONTACT_LIST_MEMBERSHIPS)) {
                    this.vidOffset = filters.get("vid").getValue();
                } else if (this.selectType == ApiOperation.NONE) {
                    this.selectType = ApiOperation.SELECT_CONTACT_LIST_MEMBERSHIPS_VIDS;
                    url.append(Endpoint.getEndpointUrl(this.selectType));
                }

            } else if (filters.containsKey("listid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_CONTACT_LIST_MEMBERSHIPS_IN_LIST;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "CompanyProperties")) {
            if (filters.containsKey("name") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_COMPANY_PROPERTY_BY_NAME;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{name}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "CompanyPropertyGroups")) {
            if (filters.containsKey("name") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_COMPANY_PROPERTY_GROUP_BY_NAME;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{name}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "ContactProperties")) {
            if (filters.containsKey("groupname") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_CONTACT_PROPERTY_GROUPNAME;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{groupname}");

            } else if (filters.containsKey("name") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_CONTACT_PROPERTY_NAME;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{name}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "TicketProperties")) {
            if (filters.containsKey("name") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_TICKET_PROPERTY_NAME;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{name}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "ContactPropertyGroups")) {
            if (filters.containsKey("name") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_CONTACT_PROPERTY_GROUP_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{name}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "TicketPropertyGroups")) {
            if (filters.containsKey("name") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_TICKET_PROPERTY_GROUP_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{name}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "ContactsInList")) {
            if (filters.containsKey("listid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_CONTACTS_IN_LIST;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "ContactLists")) {
            // Hashtable keys are case-sensitive, so this matches only the exact key "listId",
            // whereas the Contacts rules test "listid".
            if (filters.containsKey("listId")) {
                OperationParam listIds = filters.get("listId");
                this.selectType = ApiOperation.SELECT_CONTACT_LIST_IDS;
                url.append(Endpoint.getEndpointUrl(this.selectType));

                if (listIds.getOperator() == CompareOp.IN) {
                    appendInValues(url, listIds.getValue(), "listId", -1);
                }
            } else if (filters.containsKey("isdynamic")) {
                if (this.selectType == ApiOperation.NONE) {
                    // A value that cannot be read as a boolean counts as false and selects the
                    // static lists.
                    if (StringUtil.toBoolean(filters.get("isdynamic").getValue(), false)) {
                        this.selectType = ApiOperation.SELECT_DYNAMIC_CONTACT_LISTS;
                        url.append(Endpoint.getEndpointUrl(this.selectType));                        
                    } else {
                        this.selectType = ApiOperation.SELECT_STATIC_CONTACT_LISTS;
                        url.append(Endpoint.getEndpointUrl(this.selectType));
                    }
                }

                // Removed even when selectType was already set, so isdynamic never reaches the
                // query string.
                filters.remove("isdynamic");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "DealAssociations")) {
            if (filters.containsKey("dealid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_DEAL_BY_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{dealid}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "DealPipelines") || StringUtil.equalsIgnoreCase(tableName, "DealPipelineStages")) {
            if (filters.containsKey("dealid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_DEAL_PIPELINE_BY_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{dealid}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Deals") || StringUtil.equalsIgnoreCase(tableName, "DealStages")) {
            // As with the blog-style tables, a dealid filter replaces any earlier type.
            if (filters.containsKey("dealid")) {
                this.selectType = ApiOperation.SELECT_DEAL_BY_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{dealid}");
            } else if ((filters.containsKey("Last Modified Date") || filters.containsKey("hs_lastmodifieddate")) &&
                    this.selectType == ApiOperation.NONE && this.recentEnabled) {

                this.selectType = ApiOperation.RECENTLY_MODIFIED_DEALS;
            } else if ((filters.containsKey("Create Date") || filters.containsKey("createdate")) && this.selectType == ApiOperation.NONE && this.recentEnabled) {
                this.selectType = ApiOperation.RECENTLY_CREATED_DEALS;
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "DealProperties")) {
            if (filters.containsKey("groupname") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_DEAL_PROPERTY_GROUPNAME;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{groupname}");
            } else if (filters.containsKey("name") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_DEAL_PROPERTY_NAME;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/named/{name}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "DealPropertyGroups")) {
            if (filters.containsKey("name") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_DEAL_PROPERTY_GROUP_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{name}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "EmailSubscriptions")) {
            // Always chosen for this table, whatever filters exist. The {email} placeholder
            // expects an email filter.
            this.selectType = ApiOperation.SELECT_EMAIL_SUBSCRIPTIONS;
            url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{email}");

        } else if (StringUtil.equalsIgnoreCase(tableName, "Engagements")) {
            if (filters.containsKey("id") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_ENGAGEMENT_BY_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (
                    (filters.containsKey("Updated At") || filters.containsKey("UpdatedAt")) &&
                            this.selectType == ApiOperation.NONE && this.recentEnabled) {
                this.selectType = ApiOperation.RECENTLY_MODIFIED_ENGAGEMENTS;
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "EngagementScheduledTasks")) {
            if (filters.containsKey("engagementid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_ENGAGEMENTSCHEDULEDTASKS_BY_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{engagementid}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Files")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_FILE_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_FILES;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Folders")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_FOLDER_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_FOLDERS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Forms")) {
            if (filters.containsKey("guid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_FORMS_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{guid}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "FormFields")) {
            if (filters.containsKey("formguid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_ALL_FORMFIELDS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Owners")) {
            if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_ALL_OWNERS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Pages")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_PAGE_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_PAGES;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "SocialMediaChannels")) {
            if (filters.containsKey("channelguid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_SOCIAL_MEDIA_CHANNEL_ID;
                url.append(Endpoint.getEndpointUrl(selectType)).append("/{channelguid}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "SocialMediaMessages")) {
            if (filters.containsKey("messageguid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_SOCIAL_MEDIA_MESSAGE_ID;
                url.append(Endpoint.getEndpointUrl(selectType)).append("/{messageguid}");
            } else if (filters.containsKey("status") || filters.containsKey("channelguid") ||
                    (filters.containsKey("triggerat") && (this.selectType == ApiOperation.NONE || this.selectType == ApiOperation.SELECT_ALL_SOCIAL_MEDIA_MESSAGES))) {

                this.selectType = ApiOperation.SELECT_ALL_SOCIAL_MEDIA_MESSAGES;
                url.append(Endpoint.getEndpointUrl(selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Templates")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_TEMPLATE_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_TEMPLATES;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "UrlMappings")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_URL_MAPPING_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SEARCH_URL_MAPPINGS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Workflows")) {
            if (filters.containsKey("id") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_WORKFLOW_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "ContactFormSubmissions")) {
            if (filters.containsKey("contactvid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_CONTACT_FORM_SUBMISSIONS_BY_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("{contactvid}/profile");
            }
            // Not an else branch: it runs after the contactvid test and only fills in the list
            // operation when that test chose nothing.
            if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_CONTACT_FORM_SUBMISSIONS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "ContactIdentityProfiles")) {
            if (filters.containsKey("contactvid") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_CONTACT_IDENTITY_PROFILES_BY_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("{contactvid}/profile");
            }
            if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_CONTACT_IDENTITY_PROFILES;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "Products")) {
            if (this.selectType == ApiOperation.NONE) {
                if (filters.containsKey("id")) {
                    this.selectType = ApiOperation.SELECT_PRODUCT_BY_ID;
                    url.append(Endpoint.getEndpointUrl(this.selectType)).append("{id}");
                } else {
                    this.selectType = ApiOperation.SELECT_PRODUCTS;
                    url.append(Endpoint.getEndpointUrl(this.selectType));
                }
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "ContactPropertiesHistory")) {
            if (filters.containsKey("vid")) {
                OperationParam vids = filters.get("vid");
                // Equality reads one contact's profile, and IN lists several, sending every id
                // with no cap. Any other vid operator sets nothing, and the fallback resolves the
                // table name.
                if (vids.getOperator() == CompareOp.EQUAL) {
                    this.selectType = ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY_BY_ID;
                    url.append(Endpoint.getEndpointUrl(this.selectType)).append("{vid}/profile");
                } else if (vids.getOperator() == CompareOp.IN) {
                    this.selectType = ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY_IN_LIST;
                    url.append(Endpoint.getEndpointUrl(this.selectType));
                    appendInValues(url, vids.getValue(), "vid", -1);
                    StringUtil.addAll(vidList, StringUtil.split(vids.getValue(), ","));
                }

            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }

            // The property-name condition is split into include and exclude lists and then removed
            // from filters, so it is exposed only through the getters. Operators other than the
            // four handled, such as LIKE, are dropped without effect.
            if (filters.containsKey("propertyname")) {
                CompareOp compareOp = filters.get("propertyname").getOperator();
                if (compareOp == CompareOp.EQUAL) {
                    propertyNames.add(filters.get("propertyname").getValue());
                } else if (compareOp == CompareOp.NOT_EQUAL) {
                    excludedPropertyNames.add(filters.get("propertyname").getValue());
                } else if (compareOp == CompareOp.IN) {
                    propertyNames.addAll(StringUtil.asList(StringUtil.split(filters.get("propertyname").getValue(), ",")));
                } else if (compareOp == CompareOp.NOT_IN) {
                    excludedPropertyNames.addAll(StringUtil.asList(StringUtil.split(filters.get("propertyname").getValue(), ",")));
                }

                filters.remove("propertyname");
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "DealPropertiesHistory")) {
            if (selectType == ApiOperation.NONE || selectType == ApiOperation.SELECT_DEAL_PROPERTIES_HISTORY) {
                if (filters.containsKey("vid")) {
                    OperationParam vids = filters.get("vid");
                    if (vids.getOperator() == CompareOp.EQUAL) {
                        this.selectType = ApiOperation.SELECT_DEAL_PROPERTIES_HISTORY_BY_ID;
                        url.append(Endpoint.getEndpointUrl(this.selectType)).append("{vid}").append("/profile");
                    } else if (vids.getOperator() == CompareOp.IN) {
                        this.selectType = ApiOperation.SELECT_DEAL_PROPERTIES_HISTORY_IN_LIST;
                        url.append(Endpoint.getEndpointUrl(this.selectType));
                        appendInValues(url, vids.getValue(), "vid", -1);
                    }

                } else if (this.selectType == ApiOperation.NONE) {
                    this.selectType = ApiOperation.SELECT_DEAL_PROPERTIES_HISTORY;
                    url.append(Endpoint.getEndpointUrl(this.selectType));
                }
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "LineItems")) {
            if (this.selectType == ApiOperation.NONE) {
                if (filters.containsKey("id")) {
                    this.selectType = ApiOperation.SELECT_LINE_ITEM_BY_ID;
                    url.append(Endpoint.getEndpointUrl(this.selectType)).append("{id}");
                } else {
                    this.selectType = ApiOperation.SELECT_LINE_ITEMS;
                    url.append(Endpoint.getEndpointUrl(this.selectType));
                }
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "CRMAssociations")) {
            // Both keys are required. With either missing, the fallback resolves the same
            // operation from the table name.
            if (filters.containsKey("fromobjectid") && filters.containsKey("definitionid")) {
                this.selectType = ApiOperation.SELECT_CRM_ASSOCIATIONS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "MarketingEmails")) {
            if (filters.containsKey("id")) {
                this.selectType = ApiOperation.SELECT_MARKETING_EMAILS_BY_ID;
                url.setLength(0);
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_MARKETING_EMAILS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }
        } else if (StringUtil.equalsIgnoreCase(tableName, "AnalyticsViews")) {
            // Must come before the analytics prefix branch, for the same ordering reason as in
            // resolveSelectType.
            this.selectType = ApiOperation.SELECT_ANALYTICS_VIEWS;
            url.append(Endpoint.getEndpointUrl(this.selectType));

        } else if (StringUtil.startsWith(tableName, "analytics", true)) {
            if (this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_ANALYTICS;
                url.append(Endpoint.getEndpointUrl(this.selectType));
            }

        } else if (StringUtil.equalsIgnoreCase(tableName, "Tickets")) {
            // Equality reads one ticket by path. Any other id operator builds a JSON body from the
            // filter value: IN (1,2,3), joined as "1,2,3", becomes { "ids": [1,2,3] }. The id
            // filter is removed so it is not also sent as a query parameter.
            if (filters.containsKey("id") && this.selectType == ApiOperation.NONE && filters.get("id").getOperator() == CompareOp.EQUAL) {
                this.selectType = ApiOperation.SELECT_TICKET_BY_ID;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/{id}");
            } else if (filters.containsKey("id") && this.selectType == ApiOperation.NONE) {
                this.selectType = ApiOperation.SELECT_TICKET_IDS;
                url.append(Endpoint.getEndpointUrl(this.selectType)).append("/");
                this.idsBody = "{ \"ids\": [" + filters.remove("id").getValue() + "] }";
            }
        }

        // Runs when no branch wrote a URL. A recent-records type is kept only while recentEnabled
        // is true; anything else is reset to NONE. resolveSelectType then either returns the kept
        // type unchanged or picks a default from the table name.
        if (url.length() == 0) {
            // A recent-records type keeps its own URL until the recent endpoints are turned off.
            if (!recentEnabled || !java.util.EnumSet.of(ApiOperation.RECENT_CONTACTS, ApiOperation.RECENTLY_MODIFIED_DEALS, ApiOperation.RECENTLY_CREATED_DEALS,
                    ApiOperation.RECENTLY_MODIFIED_COMPANIES, ApiOperation.RECENTLY_CREATED_COMPANIES, ApiOperation.RECENTLY_MODIFIED_ENGAGEMENTS).contains(selectType)) {
                this.selectType = ApiOperation.NONE;
            }
            url.append(Endpoint.getEndpointUrl(resolveSelectType(tableName)));
        }

        // Adds the "?" only if appendInValues or the search branch has not already added one.
        // Later text is appended straight after it or after a trailing "&".
        url.append((url.indexOf("?") < 0) ? "?" : "");

        if (StringUtil.equalsIgnoreCase(tableName, "Tasks")) {
            appendDateRange(url);
        }

        if (StringUtil.endsWith(tableName, "PropertiesHistory", true)) {
            // For example, after an IN list the URL reads
            // "...?vid=1&vid=2&propertyMode=value_and_history".
            url.append("propertyMode=value_and_history");
        }

        // Every filter still present becomes a query parameter named by the param's own name, not
        // by its map key. For a filter rewritten to "since", the key stays the column name but the
        // parameter is sent as "since".
        ArrayList<QueryParam> queryParams = new ArrayList<QueryParam>();
        Enumeration<String> keys = filters.keys();

        while (keys.hasMoreElements()) {
            String alias = keys.nextElement();
            OperationParam param = filters.get(alias);
            String qualifier = param.getName();

            // Granularity is never sent as a query parameter for the analytics operation.
            if (selectType == ApiOperation.SELECT_ANALYTICS && StringUtil.equalsIgnoreCase(qualifier, "granularity")) continue;

            // For analytics IN filters each value becomes its own parameter: "a,b" gives name=a
            // and name=b.
            if (selectType == ApiOperation.SELECT_ANALYTICS && filters.get(qualifier).getOperator() == CompareOp.IN) {
                addEntries(queryParams, qualifier, param);
                continue;
            } else {
                queryParams.add(new QueryParam(qualifier, param.getValue(), qualifier, ""));
            }
        }

        // The analytics URL is used as built. Other operations pass the URL and parameters through
        // QueryLogger.buildUrl first, and both then get the query string appended.
        return ((selectType == ApiOperation.SELECT_ANALYTICS) ? url.toString() : QueryLogger.buildUrl(queryParams, new String[]{url.toString()}, false, true)) + QueryLogger.buildQueryString(queryParams, true, false);
    }

    /**
     * Splits on commas only, so a value that itself contains a comma becomes two entries.
     */
    private void addEntries(ArrayList<QueryParam> params, String name, OperationParam value) {
        for (String entry : StringUtil.split(value.getValue(), ",")) {
            params.add(new QueryParam(name, entry, name, ""));
        }
    }

    @Override
    public boolean applyFilter(CompareOp op, FilterPair key, FilterPair value, boolean escape, Expression expr) throws ActionException {
        if (propertyKeys.contains(StringUtil.toLowerCase(tableName))) {
            primaryFilters.put(StringUtil.toLowerCase(key.text), expr);
        } else if (StringUtil.equalsIgnoreCase(tableName, "EmailCampaignEvents")) {
            secondaryFilters.put(StringUtil.toLowerCase(key.text), expr);
        }

        return super.applyFilter(op, key, value, escape, expr);
    }

    @Override
    public boolean acceptFilter(CompareOp op, FilterPair key, FilterPair value, boolean escape) throws ActionException {
        ColumnDefinition2 column = key.column;
        boolean filterAdded = true;

        // The filterable and supported-operator check applies only to SELECT. Other actions, such
        // as an UPDATE key, are always accepted.
        if (this.action == Action.SELECT &&
                (!StringUtil.toBoolean(column.getProperty("other:filterable"), false) || !QueryLogger.supportsOperator(column.getProperty("other:supportedoperators"), op))) {
            return false;
        }

        // Name priority: the filtername property, then the lower-cased selectname property, then
        // the lower-cased key text with "_" turned into ".", so a key "a_b" with no metadata
        // becomes "a.b".
        String name = StringUtil.ifEmpty(column.getProperty("other:filtername"), StringUtil.toLowerCase(StringUtil.ifEmpty(column.getProperty("other:selectname"), key.text.replace('_', '.'))));
        String innerKey = name;
        String colValue = value.text;
        int type = column.getDataType();

        boolean isAnalytics = false;

        if (StringUtil.equalsIgnoreCase(name, "ExtraUrlParameters") || op == CompareOp.EQUAL) {
            colValue = value.text;
        } else if (op == CompareOp.IN) {
            // IN values are stored as one comma-joined string, which later code splits again on
            // commas.
            colValue = join(value.values);
        }

        // Only analytics tables with an IN predicate take this path. For those, the key is the
        // relativexpath property with every "/" removed, so "/x/y" gives "xy".
        isAnalytics = StringUtil.contains(Endpoint.analyticsObjectTypes, tableName, true) && op == CompareOp.IN;

        if (isAnalytics) {
            innerKey = StringUtil.ifEmpty(column.getProperty("other:relativexpath"), name).replace("/", "");
            name = innerKey;
        }

        if (propertyKeys.contains(tableName.toLowerCase()) && !isAnalytics) {
            // The path is flattened with "_" and any leading "_" is dropped, so "/a/b" gives
            // "a_b". A "> 1" predicate then becomes key "a_b__gt" with value 1.
            innerKey = StringUtil.ifEmpty(column.getProperty("other:relativexpath"), name).replace("/", "_");

            if (innerKey.startsWith("_")) {
                innerKey = innerKey.substring(1);
            }

            if (op == CompareOp.EQUAL) {
                // equality needs no suffix
            } else if (op == CompareOp.BIGGER) {
                innerKey += "__gt";
            } else if (op == CompareOp.BIGGER_EQUAL) {
                innerKey += "__gte";
            } else if (op == CompareOp.SMALLER) {
                innerKey += "__lt";
            } else if (op == CompareOp.SMALLER_EQUAL) {
                innerKey += "__lte";
            } else if (op == CompareOp.NOT_EQUAL) {
                innerKey += "__ne";
            } else if (op == CompareOp.LIKE) {
                // LIKE keeps only the text between the wildcards, so '%abc%' becomes "abc". A
                // comment filter on Comments is sent as the plain "query" parameter instead of
                // "__contains".
                colValue = colValue.replace("%", "");

                if (StringUtil.equalsIgnoreCase(tableName, "Comments") && StringUtil.equalsIgnoreCase(name, "comment")) {
                    innerKey = "query";
                } else {
                    innerKey += "__contains";
                }
            } else if (op == CompareOp.IN) {
                innerKey += "__in";
            }

            // Because the operator is reset to EQUAL here, the ±1 timestamp adjustment below never
            // applies to object-type tables; their strictness is carried by the suffix.
            name = innerKey;
            op = CompareOp.EQUAL;
        }

        if (type == Types.DATE) {
            // DATE values are reformatted as yyyyMMdd, so 2021-03-04 is sent as "20210304".
            colValue = CacheValue.fromString(value.text).format("yyyyMMdd");
        } else if (type == Types.TIMESTAMP) {
            // A numeric text is taken as milliseconds as is; any other text is parsed as a
            // date-time.
            long millis = (StringUtil.isNumeric(value.text)) ? StringUtil.toLong(value.text, 0L) : CacheValue.parse(value.text, false, true).getMillis();

            // Turns strict bounds into inclusive milliseconds: "> 1000" is sent as 1001, and "<
            // 1000" as 999.
            if (op == CompareOp.BIGGER) {
                millis += 1;
            } else if (op == CompareOp.SMALLER) {
                millis += -1;
            }

            if (StringUtil.equalsIgnoreCase(tableName, "EmailCampaignEvents")) {
                // Range predicates on createdat become startTimestamp (for > or >=) or
                // endTimestamp (for < or <=). Both can coexist because each gets its own name.
                // Equality stays createdat for the event-by-id path.
                if (StringUtil.equalsIgnoreCase(name, "createdat") && op != CompareOp.EQUAL) {
                    if (op == CompareOp.BIGGER || op == CompareOp.BIGGER_EQUAL) {
                        innerKey = "startTimestamp";
                    } else {
                        innerKey = "endTimestamp";
                    }
                    name = innerKey;
                }
            } else if (StringUtil.equalsIgnoreCase(tableName, "EmailCampaigns")) {
                // The value is kept in lastUpdatedTime and never stored in filters, so it is not
                // sent as a parameter.
                if (StringUtil.equalsIgnoreCase(name, "lastupdatedtime")) {
                    lastUpdatedTime = millis;
                    return true;
                }
            } else if (!propertyKeys.contains(tableName) && (filterNames != null && filterNames.length > 0 && StringUtil.contains(filterNames, innerKey, true))) {
                // "since" only reaches back thirty days, and not at all for contacts
                if (!StringUtil.equalsIgnoreCase("SocialMediaMessages", tableName) && (StringUtil.equalsIgnoreCase(tableName, "Contacts") || millis < CacheValue.now().getMillis() - thirtyDaysMillis)) {
                    return false;
                }
                innerKey = "since";
                op = CompareOp.EQUAL;
            }

            // The timestamp is sent as decimal milliseconds, whatever the original text format.
            colValue = StringUtil.valueOf(millis);
        }

        // Keyed by name, so on a non-object table "x > 1 AND x < 5" keeps only the later
        // predicate. On object-type tables the suffixes make the names distinct, and both survive.
        filters.put(name, new OperationParam(innerKey, colValue, op, column));

        return filterAdded;
    }

    /**
     * Writes its own "?", so the URL must not yet have a query. Each value is URL-encoded and
     * followed by "&". Writing stops once count reaches maxValues, and -1 means no limit. The
     * filter is then removed so it is not also sent as an ordinary query parameter.
     */
    private void appendInValues(StringBuilder url, String values, String propertyName, int maxValues) {
        int count = 0;
        url.append("?");

        for (String item : StringUtil.split(values, ",")) {
            url.append(propertyName).append("=").append(StringUtil.urlEncode(item)).append("&");
            count++;

            if (count == maxValues) break;
        }

        filters.remove(propertyName);
    }

    /**
     * Joins with bare commas, with no spaces or quoting. An empty list gives "".
     */
    public String join(List<String> list) {
        StringBuilder queryParam = new StringBuilder();

        for (String element : list) {
            if (queryParam.length() > 0) queryParam.append(",");
            queryParam.append(element);
        }

        return queryParam.toString();
    }

    public String getIdsBody() {
        return this.idsBody;
    }

    public void setExtraParams(String value) {
        this.extraParams = value;
    }

    public String getExtraParams() {
        return this.extraParams;
    }

    public void setRecentEnabled(boolean value) {
        this.recentEnabled = value;
    }

    public void setContactsEnabled(boolean value) {
        this.contactsEnabled = value;
    }

    public List<String> getVidList() {
        return this.vidList;
    }

    public List<String> getPropertyNames() {
        return this.propertyNames;
    }

    public List<String> getExcludedPropertyNames() {
        return this.excludedPropertyNames;
    }

    public String getVidOffset() {
        return this.vidOffset;
    }

    public boolean getListMembershipsAggregate() {
        return listMembershipsAggregate;
    }

    public boolean getFormSubmissionsAggregate() {
        return formSubmissionsAggregate;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public ApiOperation getSelectType() {
        return this.selectType;
    }

    /**
     * Returns the live list, not a copy, so changes by the caller show up here.
     */
    public List<ColumnDefinition2> getProperties() {
        return this.properties;
    }

    /**
     * The array is kept by reference and read by acceptFilter, so it must be set before filters
     * are accepted.
     */
    public void setFilterNames(String[] names) {
        this.filterNames = names;
    }

    public Hashtable<String, Expression> getPrimaryFilters() {
        return primaryFilters;
    }

    public Hashtable<String, Expression> getSecondaryFilters() {
        return secondaryFilters;
    }

    /**
     * Restarts paging: it clears the vid offset and passes null to the inherited setCursor.
     */
    public void clearOffset() {
        this.vidOffset = "";
        setCursor(null);
    }
}
