/*
 * Translates a SQL-like select, or a stored-procedure call, against the service's tables into a
 * request description, and turns each returned record into an output row. execute builds the
 * request body, picks the API operation, and fills the shared row with parallel
 * paramnames/paramvalues lists, a url and repeat paths. It then hands that row to
 * config.runRequest with this object as the callback. The request handler calls processRow for
 * each record, which renames columns, applies mirrors, counts rows against maxRows and records
 * paging state in a rows@next token or on the page provider. Fields such as fetchedCount,
 * nextOffset, pageLimit and selectType are written in execute and read in processRow, so execute
 * must set them before a request runs.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/*
 * Select action for the HubSpot tables. Builds the request parameters for the
 * selected table and writes the returned records to the output.
 */
public class HubSpotSelect extends HubspotRequestBuilder implements ActionRequest, ActionResponse {

	private boolean firstPage = true;
	/**
	 * Column mirror built lazily from the first output row's name map and then reused for every
	 * later row.
	 */
	private Hashtable breakdownMirror = null;
	/**
	 * Row cap taken from the query; zero or below means no cap, and child tables keep it at zero.
	 */
	private int maxRows = 0;
	/**
	 * Rows written during this execute call only; the empty-page loop in execute keeps requesting
	 * while it stays zero.
	 */
	private int rowCount = 0;
	/**
	 * Running row count across pages, seeded from the first part of a rows@next token so later
	 * tokens and the maxRows checks continue from earlier pages.
	 */
	private int fetchedCount = 0;
	/**
	 * Total reported by the first record that carries a non-empty total; zero means none was seen,
	 * which selects the has-more paging path in processRow.
	 */
	private int totalCount = 0;
	/**
	 * Page size the endpoint declares for the operation; a negative value means no limit parameter
	 * is sent.
	 */
	private int pageSize = 0;
	/**
	 * Limit value actually sent for this page, used to build the next rows@next count as
	 * fetchedBefore plus a full page.
	 */
	private int pageLimit = 0;
	/**
	 * Snapshot of fetchedCount taken before the current page's rows arrive.
	 */
	private int fetchedBefore = 0;
	/**
	 * List id from the listid filter; processRow drops membership rows that belong to other lists.
	 */
	private String listId = "";
	/**
	 * Offset for a follow-up request, set by the row callbacks and consumed by the loop at the end
	 * of the select branch.
	 */
	private String nextOffset = "";
	
	/**
	 * Operation chosen by the request body; processRow and getPropertyParam read it.
	 */
	private Endpoint.ApiOperation selectType = Endpoint.ApiOperation.NONE;
	private ColumnDefinition2[] propertyFields = null;
	private List<ColumnDefinition2> properties2;
	/**
	 * Maps a property's select name to its column name, so history rows can report column names
	 * instead of API names.
	 */
	protected Hashtable<String, String> propertyMirror = new Hashtable<String, String>();
	private HashMap rowValues;
	/**
	 * Output column that receives each record's breakdown value; only buildAnalytics sets it, and
	 * while it is null processRow skips the breakdown block.
	 */
	private String breakdownName;
	private boolean breakdownByDate;
	/**
	 * Length of the measured select query string at which the property selection no longer goes in
	 * one request.
	 */
	private int maxUrlLength = 7500;
	/**
	 * Number of properties above which the selection no longer goes in one request.
	 */
	private int maxSelectCount = 250;
	/**
	 * Receives queries for further pages; re-read from the config under pageprovider on each
	 * execute.
	 */
	private PagedResultSet pageProvider;
	/**
	 * Last non-empty deal id seen, copied onto later history records that lack one.
	 */
	private String dealId;
	/**
	 * Last non-empty company id seen, copied onto later company history records that lack one.
	 */
	private String companyId;
	/**
	 * Filters returned by the request body, looked up by name below.
	 */
	private Hashtable<String, OperationParam> parameters;

	/**
	 * Runs the select or stored procedure request.
	 */
	@Override
	public void execute(ConfigContext config) throws ActionException {
		// Initialization must come before the authentication check and before every use of query,
		// row, connection and requestBody below.
		initialize(config);
		checkAuthenticated();
		pageProvider = (PagedResultSet) config.getObject("pageprovider");

		if (query.getAction() == Action.SELECT) {
			prepareBuilders();
			// A rows@next token from a previous page becomes the request body's cursor before
			// build, so the body can resume where the last page stopped.
			if (!StringUtil.isEmpty(config.getValue("rows@next"))) {
				requestBody.setCursor(config.getValue("rows@next"));
			}

			// List memberships are included unless the connection turns the ShowListMemberships
			// flag off; true is the default.
			boolean showListMemberships = connection
					.getFlag("ShowListMemberships", true);
			requestBody.setContactsEnabled(showListMemberships);
			requestBody.setFilterNames(QueryLogger.createFilter(connection, statement
					.getTableName(), connection.getToken()));
			requestBody.setTableName(tableName);
			// build resolves the URL, the operation and the filters, which the next three lines
			// read back; the recent-items check below depends on all three.
			requestBody.build();
			requestUrl = requestBody.getUrl();
			selectType = requestBody.getSelectType();
			parameters = requestBody.getFilters();

			// Recent-items endpoints are kept only when the count query reports at most 10000
			// items; otherwise, or if that query fails, the request is rebuilt as a full listing
			// with the offset cleared, and the operation is re-read.
			if (selectType == Endpoint.ApiOperation.RECENTLY_MODIFIED_DEALS
					|| selectType == Endpoint.ApiOperation.RECENTLY_MODIFIED_COMPANIES
					|| selectType == Endpoint.ApiOperation.RECENTLY_MODIFIED_ENGAGEMENTS
					|| selectType == Endpoint.ApiOperation.RECENTLY_CREATED_DEALS
					|| selectType == Endpoint.ApiOperation.RECENTLY_CREATED_COMPANIES) {
				if (!isSmallTotal("EXEC GetTotalCountFromRecent EndpointUrl = '"
						+ requestUrl + "'", connection)) {
					requestBody.setRecentEnabled(false);
					requestBody.clearOffset();
					requestUrl = requestBody.buildRequest();
					selectType = requestBody.getSelectType();
				}
			}

			if (selectType != Endpoint.ApiOperation.NONE) {
				// A bare campaign listing is delegated to PagedContactFetcher, which writes the
				// rows itself, so execute stops here.
				if (isSingleRequest(selectType, requestUrl, query
						.getNode())) {
					new PagedContactFetcher().execute(selectType, context, row,
							tableName, this.fieldSet, requestBody.getLastUpdatedTime());
					return;
				}

				// Name of the offset query parameter for the operation; when it is empty, no
				// offset parameter is added below.
				String offsetParameter = Endpoint
						.getOffsetParameter(selectType);
				String jsonPath;
				addFormSubmissionMode(tableName, connection, row, requestBody.getFormSubmissionsAggregate());
				jsonPath = Endpoint.getJsonPath(selectType);
				properties2 = requestBody.getProperties();
				// History tables repeat over each property's versions instead of the plain record
				// path; when no property qualifies, no request is made at all.
				if (StringUtil
						.isNamed(tableName, "PropertiesHistory", true)) {
					addPropertyHistory(jsonPath);
					if (row.count("propertyrepeatelement") == 0) {
						return;
					}
				} else {
					row.set("repeatelement", jsonPath);
				}

				// Aggregate columns have their full JSON paths and names registered, so the
				// handler can collect them as one value each.
				propertyFields = QueryLogger.getColumns(config, tableName);
				for (ColumnDefinition2 column : properties2) {
					String xpath = selectType == Endpoint.ApiOperation.SELECT_CONTACTS_IN_COMPANY ? column
							.getAttribute("other:alternativerelativexpath")
							: column
									.getAttribute("other:relativexpath");
					if (StringUtil.toBoolean(column
							.getAttribute("other:isaggregate"), false)) {
						row.add("aggregatexpaths", jsonPath + xpath);
						row.add("aggregatenames", column.getName());
					}
				}

				// Contacts inside a company come back in a different shape, so rows go through a
				// sink and properties are matched by name.
				if (selectType == Endpoint.ApiOperation.SELECT_CONTACTS_IN_COMPANY) {
					row.set("setUseSink", "true");
					row.set("matchProperties", "true");
				}

				// DealStages asks only for the dealstage property and its history, without
				// associations.
				if (StringUtil.isSame(tableName, "DealStages")) {
					row.add("paramnames", "includeAssociations");
					row.add("paramvalues", "false");
					row.add("paramnames", "propertiesWithHistory");
					row.add("paramvalues", "dealstage");
					row.add("paramnames", "property");
					row.add("paramvalues", "dealstage");
				} else if (selectType == Endpoint.ApiOperation.SELECT_ALL_CONTACTS
						|| selectType == Endpoint.ApiOperation.RECENT_CONTACTS
						|| selectType == Endpoint.ApiOperation.SELECT_CONTACT_IDS
						|| selectType == Endpoint.ApiOperation.SELECT_CONTACT_EMAILS
						|| selectType == Endpoint.ApiOperation.SELECT_CONTACT_USERTOKENS
						|| selectType == Endpoint.ApiOperation.SELECT_CONTACTS_IN_LIST
						|| selectType == Endpoint.ApiOperation.SELECT_ALL_DEALS
						|| selectType == Endpoint.ApiOperation.SELECT_ALL_COMPANIES
						|| selectType == Endpoint.ApiOperation.SELECT_PRODUCTS
						|| selectType == Endpoint.ApiOperation.SELECT_PRODUCT_BY_ID
						|| selectType == Endpoint.ApiOperation.SELECT_CONTACTS_IN_COMPANY
						|| selectType == Endpoint.ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY
						|| selectType == Endpoint.ApiOperation.SELECT_LINE_ITEMS
						|| selectType == Endpoint.ApiOperation.SELECT_LINE_ITEM_BY_ID
						|| selectType == Endpoint.ApiOperation.SELECT_DEAL_PROPERTIES_HISTORY
						|| selectType == Endpoint.ApiOperation.SELECT_ALL_TICKETS
						|| selectType == Endpoint.ApiOperation.SELECT_TICKET_BY_ID
						|| selectType == Endpoint.ApiOperation.SELECT_TICKET_IDS
						|| selectType == Endpoint.ApiOperation.SELECT_COMPANY_PROPERTIES_HISTORY) {
					// Deals and tickets also ask for the ids of associated objects.
					if (selectType == Endpoint.ApiOperation.SELECT_ALL_DEALS
							|| selectType == Endpoint.ApiOperation.SELECT_ALL_TICKETS
							|| selectType == Endpoint.ApiOperation.SELECT_TICKET_BY_ID
							|| selectType == Endpoint.ApiOperation.SELECT_TICKET_IDS) {
						row.add("paramnames", "includeAssociations");
						row.add("paramvalues", "true");
					}

					String paramName = getPropertyParam();
					List selected;
				
					if (requestBody.getListMembershipsAggregate()) {
						row.add("paramnames", "showListMemberships");
						row.add("paramvalues", "true");
					}
				
					// Builds the query string only to measure it; it is not sent. For example, two
					// columns with select names a and b under the parameter property give
					// &property=a&property=b.
					StringBuilder builder = new StringBuilder();
					selected = new ArrayList();
					for (ColumnDefinition2 column : properties2) {
						if (!StringUtil.isEmpty(column
								.getAttribute("other:selectname"))) {
							builder.append("&").append(
									paramName).append("=").append(
									column
											.getAttribute("other:selectname"));
							selected.add(column);
						}
					}

					// A string of maxUrlLength or more, or more properties than maxSelectCount,
					// cannot go in one request. The two history tables then queue split requests,
					// the other tables hand off to PagedContactFetcher with the mirror, and
					// execute returns either way.
					if (builder.length() >= maxUrlLength
							|| properties2.size() > maxSelectCount) {
						if (StringUtil.isSame(tableName,
								"DealPropertiesHistory")
								|| StringUtil.isSame(tableName,
										"CompanyPropertiesHistory")) {
							queuePages(config, requestUrl, selected,
									paramName);
						} else {
							new PagedContactFetcher().executeWithMirrorProperties(
									selectType, context, row,
									tableName, this.fieldSet,
									requestBody.getLastUpdatedTime(),
									propertyMirror);
						}

						return;
					} else {
						// Otherwise each selected property is added as its own repeated parameter.
						for (ColumnDefinition2 column : properties2) {
							if (!StringUtil.isEmpty(column
									.getAttribute("other:selectname"))) {
								row.add("paramnames", paramName);
								row.add("paramvalues", column
										.getAttribute("other:selectname"));
							}
						}
					}
				} else if (selectType == Endpoint.ApiOperation.SELECT_ALL_CONTACT_LIST_MEMBERSHIPS
						|| selectType == Endpoint.ApiOperation.SELECT_CONTACT_LIST_MEMBERSHIPS_IN_LIST
						|| selectType == Endpoint.ApiOperation.SELECT_CONTACT_LIST_MEMBERSHIPS_VIDS) {
					row.add("paramnames", "showListMemberships");
					row.add("paramvalues", "true");
				
					// For membership operations the property parameters come from each column's
					// static xpath, not from its select name.
					for (ColumnDefinition2 column : propertyFields) {
						if (!StringUtil
								.isEmpty(column
										.getAttribute("other:staticxpath"))) {
							String staticPath = column
									.getAttribute("other:staticxpath");
						
							// The VIDs operation has no contacts wrapper, so the 14 characters of
							// /json/contacts are cut back to /json; for example /json/contacts/x
							// becomes /json/x.
							if (selectType == Endpoint.ApiOperation.SELECT_CONTACT_LIST_MEMBERSHIPS_VIDS
									&& staticPath
											.startsWith("/json/contacts")) {
								staticPath = "/json"
										+ staticPath.substring(14);
							}
												
							// The property name sits between /properties/ and the last slash:
							// /json/properties/email/value yields email, because the +12 skips the
							// 11 characters of /properties plus the slash after it.
							if (staticPath.contains("/properties")) {
								row.add("paramnames", "property");
								row
										.add("paramvalues", staticPath
												.substring(
														staticPath
																.indexOf("/properties") + 12,
														staticPath
																.lastIndexOf('/')));
							}
						}
					}
				
					if (selectType == Endpoint.ApiOperation.SELECT_CONTACT_LIST_MEMBERSHIPS_IN_LIST) {
						// Kept for processRow's list filter; this operation needs a listid filter
						// to be present.
						listId = parameters.get("listid").getValue();
					}
				} else if (selectType == Endpoint.ApiOperation.SELECT_DEAL_PROPERTY_GROUPNAME) {
					row.add("paramnames", "includeProperties");
					row.add("paramvalues", "true");
				} else if (selectType == Endpoint.ApiOperation.SELECT_ANALYTICS) {
					// Analytics URLs are templates filled with dimension and granularity;
					// buildAnalytics also sets breakdownName, sort and the date range.
					requestUrl = buildAnalytics(query, requestUrl);
				}
												
				if (parameters.containsKey("ExtraUrlParameters")) {
					// Load extra parameters.
					String extraParams = parameters.get("ExtraUrlParameters").getValue();

					// The value is a comma-separated list of name=value pairs, so a=1,b=2 adds a
					// with 1 and b with 2. A pair with no '=', an empty name or an empty value is
					// rejected with an error.
					for (String param : StringUtil.splitChars(extraParams, ',')) {
						int index = param.indexOf('=');

						if (index == -1 || index == param.length() - 1
								|| index == 0) {
							throw HubSpotMessages.newError(
									"HubSpotSelect",
									"The input for ExtraUrlParameters is incorrect. The input '{0}' is not a valid name=value pair.",
									param);
						}

						// Splits at the first '=', so a value may itself contain '='.
						String paramName = param.substring(0, index);
						String paramValue = param.substring(index + 1);
						row.add("paramnames", paramName);
						row.add("paramvalues", paramValue);
					}
				}

				// Offset precedence, lowest first: the body's vid offset, then the query's OFFSET
				// when the endpoint's parameter is named offset, then a rows@next token.
				String offsetValue = requestBody.getVidOffset();
				// maxRows stays zero for child tables, so the parent's row cap does not limit
				// them.
				if (query.getNode().getMaxRows() > 0 && !StringUtil
						.toBoolean(tableMeta.getAttribute("other:childtable"), false)) {
					maxRows = query.getNode().getMaxRows();
				}

				if (query.getNode().getOffsetInt() > 0
						&& offsetParameter.equals("offset")) {
					offsetValue = query.getNode().getOffsetInt() + "";
				}

				if (!StringUtil.isEmpty(config.getValue("rows@next"))) {
					// rows@next is count|offset, so 200|abc sets fetchedCount to 200 and the
					// offset to abc. The two history tables skip the count because their queued
					// tokens start with a URL instead.
					String[] parts = StringUtil.split(config.getValue("rows@next"), "|");
					if (!StringUtil.isSame(tableName,
							"dealpropertieshistory")
							&& !StringUtil.isSame(tableName,
									"companypropertieshistory")) {
						fetchedCount = StringUtil.parseInt(parts[0]);
					}
					offsetValue = parts[1];
				}

				// Taken after any restored count and before rows arrive, so processRow can compute
				// the count for the next page.
				fetchedBefore = fetchedCount;
				if (!StringUtil.isEmpty(offsetValue)
						&& !StringUtil.isEmpty(offsetParameter)) {
					row.add("paramnames", offsetParameter);
					row.add("paramvalues", offsetValue);
				}

				// The limit is the endpoint's page size, lowered to maxRows when that is smaller,
				// or 100 when the page size is zero; DealAssociations always sends the raw page
				// size. For example, page size 250 with maxRows 40 sends 40.
				pageSize = Endpoint.getPageSize(selectType);
				if (pageSize >= 0) {
					row.add("paramnames", Endpoint
							.getLimitParameter(selectType));
					int value = pageSize;

					if (!tableName.equalsIgnoreCase("DealAssociations")) {
						if (maxRows > 0 && maxRows < pageSize) {
							value = maxRows;
						} else if (pageSize == 0) {
							value = 100;
						}
					}

					row.add("paramvalues", value + "");
					pageLimit = value;
				}

				row.set("url", requestUrl);
				// A sub-repeat path from the config is set first; an operation-specific JSON
				// suffix overrides it.
				if (!StringUtil.isEmpty(config.getValue("subrepeatpath"))) {
					row.set("subrepeatpath", jsonPath + config.getValue("subrepeatpath"));					
				}
				
				String jsonSuffix = Endpoint.getJsonSuffix(selectType);
				if (!StringUtil.isEmpty(jsonSuffix)) {
					row.set("subrepeatpath", jsonPath + jsonSuffix);										
				}

				// EcommerceSettings repeats over four nested property lists, each in its own slot.
				if (tableName.equalsIgnoreCase("EcommerceSettings")) {
					row.setAt("subrepeatpath", jsonPath + "/productSyncSettings/properties", 0);
					row.setAt("subrepeatpath", jsonPath + "/lineItemSyncSettings/properties", 1);
					row.setAt("subrepeatpath", jsonPath + "/dealSyncSettings/properties", 2);
					row.setAt("subrepeatpath", jsonPath + "/contactSyncSettings/properties", 3);
				}
				
				// Ticket id lookups are sent as a POST with the ids in the body.
				if (selectType == Endpoint.ApiOperation.SELECT_TICKET_IDS) {
					row.set("requesttype", "POST");
					row.set("postdata", requestBody.getIdsBody());
				}			
				
				// This object is the callback, so each returned record reaches processRow.
				config.runRequest(new ExecuteRequestHandler(),
						row, this, config.getRequestPath());

				// If we don't find anything, we continue executing until we
				// have results.

				String lastnextlink = null;

				// Stops when a page yields rows, when no further offset was set, or when the
				// offset repeats, so an endpoint that keeps returning the same empty page cannot
				// loop forever.
				while (!StringUtil.isEmpty(nextOffset)
						&& this.rowCount == 0
						&& !nextOffset.equals(lastnextlink)) {
					lastnextlink = nextOffset;
					boolean found = false;

					// Check if we currently have the offsetParameter in
					// paramnames or not.
					for (int idx = 0; idx < row.count("paramnames"); idx++) {
						if (row.get("paramnames", idx).equals(offsetParameter)) {

							// Found, update value for next_offset
							row.setAt("paramvalues", nextOffset, idx);
							found = true;
							break;
						}
					}

					if (!found) {
						// Not found, add parameter and value for
						// next_offset
						row.add("paramnames", offsetParameter);
						row.add("paramvalues", nextOffset);
					}

					// Cleared before each request, so only an offset set by this page's callbacks
					// can start another round.
					nextOffset = null;
					config.runRequest(new ExecuteRequestHandler(),
							row, this, config
									.getRequestPath());
				}
			}
		} else if (query.isStoredProcedure()) {
			// Only ContactStatistics is supported as a procedure table; any other table name, or
			// none, is an error.
			row.set("subrepeatpath", config.getValue("subrepeatpath"));
			String tableName = config.getValue("tablename");
			if (!StringUtil.isEmpty(tableName)) {
				String jsonPath = "";
				String sResponse = "";
				
				Endpoint.ApiOperation selectType = Endpoint.ApiOperation.NONE;
				if (tableName.equalsIgnoreCase("ContactStatistics")) {
					selectType = Endpoint.ApiOperation.SELECT_CONTACT_STATISTICS;
					sResponse = Endpoint.getEndpointUrl(selectType);
				}
				
				if (selectType != Endpoint.ApiOperation.NONE) {
					jsonPath = Endpoint.getJsonPath(selectType);
					row.set("url", sResponse);
				} else {
					throw HubSpotMessages.newError("Select", "Unable to execute the stored procedure {0}. There is a problem with the defined table name.", query.getProcedureName());
				}
				
				row.set("repeatelement", jsonPath);

				// Results come back directly rather than through processRow. The first one gives
				// the single output row, with lastnewcontactat passed through toEpochMillis.
				PropertyField[] results = config.runRequest(new ExecuteRequestHandler(), row, config.getRequestPath());

				if (selectType == Endpoint.ApiOperation.SELECT_CONTACT_STATISTICS && results.length > 0) {
					PropertyField field = results[0];
					context.addValue("lastnewcontactat",
							toEpochMillis(field
									.getValue("lastnewcontactat")));
					context.addValue("contacts", field.getValue("contacts"));
					context.endRow();
				}
			} else {
				throw HubSpotMessages.newError("Select", 
						"There is a problem with the stored procedure. Expected a table name to be specified but instead found none for stored procedure [{0}].",
						query.getProcedureName());
			}
		}
	}

	/**
	 * Picks the query parameter that carries each selected property. It is properties for deals,
	 * companies, tickets, products and line items, propertiesWithHistory for the deal and company
	 * history operations, and property for every other operation.
	 */
	private String getPropertyParam() {
	
		switch (selectType) {
		case SELECT_ALL_DEALS:
		case SELECT_ALL_COMPANIES:
		case SELECT_ALL_TICKETS:
		case SELECT_TICKET_BY_ID:
		case SELECT_TICKET_IDS:
		case SELECT_PRODUCTS:
		case SELECT_PRODUCT_BY_ID:
		case SELECT_LINE_ITEMS:
		case SELECT_LINE_ITEM_BY_ID:		
			return "properties";
		case SELECT_DEAL_PROPERTIES_HISTORY:
		case SELECT_COMPANY_PROPERTIES_HISTORY:
			return "propertiesWithHistory";
		default:
			return "property";
		}
	}

	/**
	 * Used only by the two property-history tables when their selection is too large for one
	 * request.
	 */
	private void queuePages(ConfigContext config, String lastTableUrl, List<ColumnDefinition2> selected, String paramName) throws ActionException {
		// The selected fields don't fit in one URL, so the request is split
		// into several pages that are queued on the page provider.
		String urlToUse = lastTableUrl;
		// With a cursor, the request resumes a queued page: the rows@next token holds the page URL
		// and its offset, as url|abc. Without one, the selection is split, each chunk after the
		// first is queued as URL plus chunk with offset 0, and the first chunk is requested now.
		if (!StringUtil.isEmpty(requestBody.getCursor())) {
			String[] parts = StringUtil.split(config.getValue("rows@next"), "|");
			urlToUse = parts[0];
			row.add("paramnames", "offset");
			row.add("paramvalues", parts[1]);	
		} else {
			String[] urls = StringUtil
					.toArray(splitSelectNames(selected,
							maxUrlLength, maxSelectCount, paramName));
			
			urlToUse = lastTableUrl + urls[0];
			for ( int i = 1; i < urls.length; i++) {
				pageProvider.setQuery(lastTableUrl + urls[i] + "| 0");
			}
		}

		row.set("url", urlToUse);
		config.runRequest(new ExecuteRequestHandler(),
				row, this, config.getRequestPath());
	}

	/**
	 * Selects each property of the parent table whose relative xpath lies under /properties/, that
	 * is not excluded and, when an include list exists, that is in it. Each one adds a repeat path
	 * over its versions, taken from the xpath between /value and /versions, and joins properties2
	 * so execute requests it.
	 */
	private void addPropertyHistory(String jsonPath) throws ActionException {
		TableDefinition table = QueryLogger.getTableDefinition(context,
				tableName, true);

		PropertyCollection propCollection = QueryLogger
				.getPropertyCollection(context, table
						.getAttribute("other:parent"));

		row.set("setUseSink", "true");
		List excluded = requestBody.getExcludedPropertyNames();
		List included = requestBody.getPropertyNames();

		for (ColumnDefinition2 column : propCollection.getProperties()) {
			String xpath = column.getAttribute("other:relativexpath");
			String selectName = column.getAttribute("other:selectname");
			String colName = column.getName();

			if (!StringUtil.isEmpty(xpath)
					&& xpath.startsWith("/properties/")
					&& !excluded.contains(colName)
					&& (included.size() <= 0 || included
							.contains(colName))) {
				if (!StringUtil.isEmpty(selectName)) {
					// Only properties with a select name get a mirror entry; mapPropertyNames
					// later uses it to rename propertyname values.
					propertyMirror.put(selectName, colName);
				}
				String historyRepeat = jsonPath
						+ StringUtil.between(xpath,
								"/value", "/versions");

				properties2.add(column);
				row.set("propertyrepeatelement#", historyRepeat);
			}
		}

		for (String id : requestBody.getVidList()) {
			row.set("idlist#", id);
		}
	}

	@Override
	public String getName() {
		return "";
	}

	/**
	 * True only for the campaign listing operations when the URL has no query string, meaning no
	 * '?' or only a trailing one. An all-campaigns select whose node has exactly one child, an id
	 * column pair, returns false, so that lookup goes through the normal request path.
	 */
	public static boolean isSingleRequest(
			Endpoint.ApiOperation selectType, String url, Node queryNode) {
		boolean bRtn = false;

		if (url.indexOf('?') == -1 || url.indexOf('?') == url.length() - 1) {
			if (selectType == Endpoint.ApiOperation.SELECT_ALL_EMAILCAMPAIGNS
					&& queryNode.getChildren().size() == 1
					&& queryNode.getChildren().get(0) instanceof ColumnPair
					&& StringUtil.isSame(
							((Expression2) queryNode.getChildren()
									.get(0)).getName(), "id")) {
				bRtn = false;
			} else if (selectType == Endpoint.ApiOperation.SELECT_ALL_EMAILCAMPAIGNS
					|| selectType == Endpoint.ApiOperation.SELECT_RECENT_EMAILCAMPAIGNS) {
				bRtn = true;
			}
		}

		return bRtn;
	}

	/**
	 * Runs the given count query and reports whether the first row's totalcount is at most 10000,
	 * with an unparsable count read as 0 and so small. A failed query counts as not small, which
	 * makes execute fall back to the full listing.
	 */
	public static boolean isSmallTotal(String query,
			ConnectionSettings connection) {
		try {
			PropertyField[] total = RowWriter.fetchRows(query, connection);
			return StringUtil.parseIntOrDefault(total[0]
					.getValue("totalcount"), 0) <= 10000;
		} catch (ActionException e) {
			return false;
		}
	}

	/**
	 * Expands one deal record into one row per associated company id and then one per associated
	 * contact id, typed COMPANY or CONTACT. While more data exists and maxRows is not reached, the
	 * record's offset becomes nextOffset and each written row carries a count|offset rows@next
	 * token. Once fetchedCount hits maxRows, nextOffset is cleared so no further page is
	 * requested.
	 */
	private void processAssociations(PropertyField record) throws ActionException {
		
		String assocCompanyIds = record
				.getValue("associations_AssociatedCompanyIds");
		String assocContactIds = record
				.getValue("associations_AssociatedVids");
		String dealid = record.getValue("dealid");
		boolean hasMore = false;

		if (!StringUtil.isEmpty(record.getValue("has-more"))) {
			hasMore = StringUtil.toBoolean(record
					.getValue("has-more"), false);
		}

		// hasMore is checked only when has-more is absent or false, so either spelling turns
		// paging on.
		if (!hasMore && !StringUtil.isEmpty(record.getValue("hasMore"))) {
			hasMore = StringUtil.toBoolean(record
					.getValue("hasMore"), false);
		}					

		if (hasMore
				&& (fetchedCount < maxRows || maxRows <= 0)) {
			if (!StringUtil.isEmpty(record.getValue("offset"))) {
				nextOffset = record.getValue("offset");
			}
		}

		if (!StringUtil.isEmpty(assocCompanyIds)) {
			String[] companyIds = StringUtil.splitNames(
					assocCompanyIds, true);
			for (String id : companyIds) {
				context.addValue("dealid", dealid);
				context.addValue("AssociatedId", id);
				context.addValue("AssociationType", "COMPANY");

				if (!(fetchedCount >= maxRows
						&& maxRows > 0)) {
					fetchedCount++;
					rowCount++;

					if (hasMore
							&& (fetchedCount < maxRows || maxRows <= 0)) {
						context.addValue("rows@next", fetchedCount
								+ "|" + record.getValue("offset"));
					}
					context.endRow();
				} else {
					nextOffset = "";
				}
			}
		}

		if (!StringUtil.isEmpty(assocContactIds)) {
			String[] contactIds = StringUtil.splitNames(
					assocContactIds, true);
			for (String id : contactIds) {
				context.addValue("dealid", dealid);
				context.addValue("AssociatedId", id);
				context.addValue("AssociationType", "CONTACT");

				if (!(fetchedCount >= maxRows
						&& maxRows > 0)) {
					fetchedCount++;
					rowCount++;

					if (hasMore
							&& (fetchedCount < maxRows || maxRows <= 0)) {
						context.addValue("rows@next", fetchedCount
								+ "|" + record.getValue("offset"));
					}
					context.endRow();
				} else {
					nextOffset = "";
				}
			}
		}
	}

	/**
	 * Called for each returned record. A record with childpagingrow only stores that value as
	 * nextOffset. Every other record gets column-name aliases and table-specific handling, then
	 * mirror and breakdown values, counter updates and a next-page token, and is ended as an
	 * output row until maxRows is passed.
	 */
	@Override
	public void processRow(PropertyField record) throws ActionException {
					
		String childPagingRow = record
				.getValue("childpagingrow");

		if (!StringUtil.isEmpty(childPagingRow)) {
			nextOffset = childPagingRow;
			return;
		} else {
			// Each record has its own name map, so each gets the column names.
			rowValues = record.getMap();
			// Adds a lower-cased column-name key that points at the same value as the
			// xpath-derived key. For example, column Email with xpath /properties/email/value gets
			// email wherever properties_email_value points. Aggregate columns and columns without
			// an xpath are left alone.
			if (propertyFields != null) {
				for (ColumnDefinition2 column : propertyFields) {
					String xpath = column
							.getAttribute("other:relativexpath");
					
					// For contacts inside a company, only /properties/ xpaths are kept; other
					// columns use their alternative xpath.
					if (selectType == Endpoint.ApiOperation.SELECT_CONTACTS_IN_COMPANY
							&& !StringUtil.isEmpty(xpath)
							&& !xpath.startsWith("/properties/")) {
						xpath = column
								.getAttribute("other:alternativerelativexpath");
					}
					
					if (!(StringUtil
							.toBoolean(column
									.getAttribute("other:isaggregate"), false))
							&& !StringUtil.isEmpty(xpath)) {
						String columnName = column.getName()
								.toLowerCase();
						String match = xpath.toLowerCase()
								.substring(1).replace("/", "_");

						if (!StringUtil.isSame(columnName,
								match)
								&& rowValues
										.containsKey(match)) {
							rowValues.put(columnName, rowValues
									.get(match));
						}
					}
				}
			}
			firstPage = false;
		}

		// DealAssociations and EcommerceSettings write their own rows and skip the common path
		// below.
		if (tableName.equalsIgnoreCase("DealAssociations")) {
			processAssociations(record);
			return;
		} else if (tableName.equalsIgnoreCase("EcommerceSettings")) {
			writeSyncSettings(record, context);
			return;
		} else if (tableName
				.equalsIgnoreCase("ContactPropertiesHistory")
				|| tableName.equalsIgnoreCase("dealpropertieshistory")) {
			// History rows after the first may lack the owner id, so the last seen id is carried
			// forward before propertyname is renamed through the mirror.
			if (!StringUtil.isEmpty(record.getValue("dealId"))) {
				dealId = record.getValue("dealId");
			}
			record.set("dealId", dealId);
			mapPropertyNames(record, propertyMirror);
		} else if (tableName
				.equalsIgnoreCase("CompanyPropertiesHistory")) {
			if (!StringUtil.isEmpty(record.getValue("companyId"))) {
				companyId = record.getValue("companyId");
			}
			record.set("companyId", companyId);
			mapPropertyNames(record, propertyMirror);
		}

		// The record's values and name map become the current output row, and later addValue calls
		// write into it.
		context.currentRow().setActive(true);
		context.currentRow().setValues(record.getValues());
		context.currentRow().setIndexMap(record.getMap());
		
		if (StringUtil.isSame(tableName, "Pages")
				&& "0".equals(record.getValue("DeletedAt"))) {
			// Store a zero DeletedAt as null
			context.addValue("DeletedAt", null);
		} else if (StringUtil.isSame(tableName, "EcommerceSyncErrors")) {
			if (parameters.containsKey("appid")) {
				context.addValue("AppId", parameters.get("appid").getValue());
			}
		} else if (tableName.equalsIgnoreCase("CrmAssociations")) {
			processCrmResults(record);
			// Queues the next page while has-more holds, maxRows is not reached and an offset is
			// present; processCrmResults already counted and ended its rows, so the common steps
			// below are skipped.
			if (StringUtil.toBoolean(record.getValue("has-more"), false)
					&& (fetchedCount < maxRows || maxRows <= 0)
					&& !StringUtil.isEmpty(record.getValue("offset"))) {
				pageProvider.setQuery(fetchedCount + "|"
						+ record.getValue("offset"));
			}
			return;
		}

		// Membership rows whose listid differs from the requested list are dropped without being
		// counted.
		if (selectType == Endpoint.ApiOperation.SELECT_CONTACT_LIST_MEMBERSHIPS_IN_LIST) {
			String id = context.currentRow().getValue("listid");
			if (!listId.equals(id)) {
				return;
			}
		}

		// Set option values into name.

		if ((StringUtil.isSame(tableName, "Contacts") || StringUtil
				.isSame(tableName, "ContactsInList"))
				&& propertyFields != null) {
			// Non-empty values of columns that define option values are replaced with
			// mapOptionValue's result for that column.
			for (ColumnDefinition2 column : propertyFields) {
				String key = StringUtil.toKey(column.getName());

				if (!StringUtil.isEmpty(record.getValue(key))
						&& !StringUtil.isEmpty(column
								.getAttribute("other:optionvalues"))) {
					context.addValue(key, mapOptionValue(record
							.getValue(key), column, Boolean
							.valueOf(true)));
				}
			}
		}

		// The breakdown value fills breakdownName's column, and also breakdowndate when the
		// granularity starts with summarize/.
		if (breakdownName != null) {
			String breakdown = record.getValue("breakdown");
			context.addValue(breakdownName, breakdown);

			if (breakdownByDate) {
				context.addValue("breakdowndate", breakdown);
			}

			if (parameters.containsKey("firstdrilldown")) {
				context.addValue("FirstDrilldown", parameters.get("firstdrilldown").getValue());
			}

			if (parameters.containsKey("seconddrilldown")) {
				context.addValue("SecondDrilldown", parameters.get("seconddrilldown").getValue());
			}
		}

		// Move values from output row to current row.
		if (breakdownMirror == null) {
			breakdownMirror = new Hashtable();
			QueryLogger.buildMirror(context.currentRow().getMap(),
					fieldSet, query.getNode(),
					breakdownMirror, "other:mirror");
		}
		
		QueryLogger.applyMirror(context.currentRow().getMap(),
				context.currentRow().getValues(),
				breakdownMirror);

		// Both counters advance before the paging checks, so those checks include this record.
		rowCount++;
		fetchedCount++;

		if (totalCount == 0
				&& !StringUtil.isEmpty(record.getValue("total"))) {
			totalCount = StringUtil.parseIntOrDefault(record
					.getValue("total"), 0);
		}

		// While has-more is set, record where the next page starts.

		if (StringUtil.toBoolean(record.getValue("has-more"),
				false)
				&& (fetchedCount < maxRows || maxRows <= 0)) {
			// Most tables store count|offset on the row, where the count assumes a full page: with
			// fetchedBefore 100 and pageLimit 100 the token is 200|offset, whichever row carries
			// it, and without a limit the running count is used instead. The two history tables
			// queue the current URL with the offset instead.
			if (!StringUtil.isEmpty(record.getValue("offset"))) {
				if (!StringUtil.isSame(tableName,
						"DealPropertiesHistory")
						&& !StringUtil
								.isSame(tableName,
										"CompanyPropertiesHistory")) {
					// One token for the page's rows: the count after the (full) page and where the next starts.
					context.addValue("rows@next", (pageLimit > 0 ? fetchedBefore + pageLimit : fetchedCount)
							+ "|"
							+ record.getValue("offset"));
				} else {
					pageProvider.setQuery(row.getValue("url")
							+ "|" + record
									.getValue("offset"));
				}
			}
		} else {
			// With a known total and no has-more, a page that returned exactly pageSize rows
			// queues a numeric follow-up; offset 0 with pageSize 100 queues fetchedCount|100.
			if (totalCount > 0) {
				// If we are returning less than what we asked for, we
				// know we are up to date.

				if (pageSize == rowCount
						&& (maxRows <= 0 || maxRows > fetchedCount)) {
					pageProvider.setQuery(fetchedCount
							+ "|"
							+ (StringUtil.parseIntOrDefault(
									record.getValue("offset"), 0) + pageSize));
				}
			} else if (StringUtil.isSame(tableName,
					"SocialMediaMessages")
					&& selectType == Endpoint.ApiOperation.SELECT_ALL_SOCIAL_MEDIA_MESSAGES
					&& fetchedCount
							% Endpoint.getPageSize(selectType) == 0) {
				// SocialMediaMessages pages by count: after each full page the token's offset
				// starts at 100, and after that it is the previous token's offset plus the page
				// size.
				int pageSize = Endpoint.getPageSize(selectType);
				int offset = 100;

				if (!StringUtil
						.isEmpty(context.getValue("rows@next"))) {
					offset = StringUtil.parseInt(StringUtil
							.split(context.getValue("rows@next"), "|")[1])
							+ pageSize;
				}
				context.addValue("rows@next", fetchedCount + "|" + offset);
			}
		}

		if (StringUtil.isSame(tableName, "FormSubmissions")) {
			// FormSubmissions carries the record's offset in the token whenever one is present,
			// whether or not has-more is set.
			if (!StringUtil.isEmpty(record.getValue("offset"))) {
				context.addValue("rows@next", fetchedCount
						+ "|" + record.getValue("offset"));
			}
		}

		if (StringUtil.isSame(tableName, "Tasks")) {
			// Tasks resume after the last event: when the count reaches maxRows or one page, the
			// offset is eventDate plus 1, so eventDate 1000 gives count|1001|false.
			if (fetchedCount == maxRows
					|| fetchedCount == Endpoint
							.getPageSize(selectType)) {

				var timestamp = StringUtil.parseLongOrDefault(record.getValue("eventDate"), 0L) + 1L;
				String offset = String.valueOf(timestamp);
				context.addValue("rows@next", fetchedCount + "|" + offset + "|false");
			}
		}

		// If we're on the second table for propertyhistory with empty rows
		// from the Dealid process, skip.
		if (StringUtil.isSame(tableName, "DealPropertiesHistory")) {
			String propname = record.getValue("propertyname");
			// skip if we encountered one of these
			if (StringUtil.isSame(propname, "DealID")
					&& StringUtil.isEmpty(record.getValue("timestamp"))) {
				return;
			}
		}

		// Write the row out to the pipeline.
		if (fetchedCount <= maxRows || maxRows <= 0) {
			// Rows beyond maxRows are still counted but never ended, so they do not reach the
			// output.
			context.endRow();
		}
	}

	/**
	 * Replaces the record's propertyname value in place with the mirrored column name. A record
	 * without that field, with an out-of-range index, or with an empty or unknown name is left
	 * unchanged.
	 */
	public static void mapPropertyNames(PropertyField propertyToBeMapped, Hashtable<String, String> mirror) throws ActionException {

			HashMap map = propertyToBeMapped.getMap();
			Vector values = propertyToBeMapped.getValues();

			if ( map.containsKey("propertyname")) {
				int ix = (Integer) map.get("propertyname");

				if (values.size() > ix) {
					String key = (String) values.get(ix);

					if (!StringUtil.isEmpty(key)
							&& mirror.containsKey(key)) {
						values.set(ix, mirror
								.get(key));
					}
				}
			}
	}

	/**
	 * For contact tables, adds a formSubmissionMode parameter: none when submissions are not
	 * requested, otherwise the connection's FormSubmissionMode setting, or newest when that is
	 * empty. ContactFormSubmissions uses the setting, or all when it is empty, and other tables
	 * get no parameter.
	 */
	public static void addFormSubmissionMode(String tableName, ConnectionSettings connection, PropertyField set, boolean includeSubmissions) throws ActionException {
			if (tableName.equalsIgnoreCase("Contacts")
					|| tableName.equalsIgnoreCase("ContactsInList")) {
				if (!includeSubmissions) {
					set.add("paramnames", "formSubmissionMode");
					set.add("paramvalues", "none");
				} else {
					String setting = connection
							.getSetting("FormSubmissionMode");
					if (StringUtil.isEmpty(setting)) {
						setting = "newest";
					}

					set.add("paramnames", "formSubmissionMode");
					set.add("paramvalues", setting);
				}
			} else if (tableName
					.equalsIgnoreCase("ContactFormSubmissions")) {
				String setting = connection.getSetting("FormSubmissionMode");
				if (StringUtil.isEmpty(setting)) {
					setting = "all";
				}

				set.add("paramnames", "formSubmissionMode");
				set.add("paramvalues", setting);
			}
	}

	/**
	 * Packs the fragments greedily, in order, into chunks of at most maxSelectedCount fragments
	 * and maxUrlLength characters. With a limit of 2 and fields a, b, c under property it yields
	 * &property=a&property=b and &property=c, because the third fragment flushes the full chunk
	 * and starts a new one with count 1.
	 */
	private ArrayList<String> splitSelectNames(
			List<ColumnDefinition2> selectedFields, int maxUrlLength, int maxSelectedCount, String paramName) {
		ArrayList<String> buffers = new ArrayList<String>();

		String current = "";
		StringBuilder builder = new StringBuilder();
		int fieldIndex = 0;
		int count = 0;
		while (fieldIndex < selectedFields.size()) {
			ColumnDefinition2 column = selectedFields.get(fieldIndex);
			String fieldName = column.getAttribute("other:selectname");
			String fragment = "&" + paramName + "=" + fieldName;

			if (count < maxSelectedCount
					&& (builder + fragment).length() <= maxUrlLength) {
				builder.append(fragment);
			} else {
				buffers.add(builder.toString());
				builder.setLength(0);
				count = 0;
				builder.append(fragment);
			}

			fieldIndex++;
			count++;
		}
		if (builder.length() > 0) {
			buffers.add(builder.toString());
		}

		return buffers;
	}

	/**
	 * Reads the query's one dimension column, fixes the dimension name and breakdown column for
	 * the analytics table, and fills the URL template with dimension and granularity. It then adds
	 * sort and date-range parameters and returns the filled URL.
	 */
	private String buildAnalytics(Row query, String lastTableUrl) throws ActionException {
		String dimName = "";
		int index = -1;
		String granularity;
		PropertyCollection pc = QueryLogger.getPropertyCollection(context,
				tableName);
		boolean hasPseudoColumn = false;
		int dimensionCount = 0;

		for (Expression2 exp : query.getNode().getExpressions()) {
			if (exp instanceof PseudoColumnHandler) {
				hasPseudoColumn = true;
				break;
			}

			if (StringUtil.toBoolean(pc.getPropertyAttribute(exp
					.getName(), "other:isdimension"), false)) {
				// Post-increment: the first dimension passes with a count of 0, and a second one
				// throws.
				if (dimensionCount++ > 0) {
					throw new ActionException("500",
							"You have to specify only one dimension.");
				}
				breakdownName = exp.getName();
				dimName = pc.getPropertyAttribute(exp.getName(), "other:dimensionname");
			}
		}

		// Granularity defaults to total; any other value repeats over every key of the JSON object
		// and pushes the key name into each row.
		granularity = "total";
		if (parameters.containsKey("granularity")) {
			granularity = parameters.get("granularity").getValue();
		}

		List keys = new ArrayList();
		Enumeration params = parameters.keys();
		while (params.hasMoreElements()) {
			keys.add(params.nextElement().toString());
		}						

		if (!StringUtil.isSame(granularity, "total")) {
			breakdownByDate = granularity.toLowerCase().startsWith(
					"summarize/");
			row.set("repeatelement", "/json/*");
			row.set("pushrepeatelementname", breakdownByDate ? "breakdown" : "breakdowndate");
		}

		// Breakdowns and Contents fall back to their totals or standard-pages dimension when no
		// dimension column is chosen or a pseudo column is present; the other four tables always
		// use a fixed dimension.
		if (tableName.equalsIgnoreCase("AnalyticsBreakdowns")) {
			index = 1;
			if (dimensionCount == 0 || hasPseudoColumn) {
				dimName = "totals";
				breakdownName = "Totals";
			}
		} else if (tableName.equalsIgnoreCase("AnalyticsContents")) {
			index = 0;
			if (dimensionCount == 0 || hasPseudoColumn) {
				dimName = "standard-pages";
				breakdownName = "StandardPages";
			}
		} else if (tableName.equalsIgnoreCase("AnalyticsSessions")) {
			index = 2;
			dimName = "sessions";
			breakdownName = "Sessions";
		} else if (tableName
				.equalsIgnoreCase("AnalyticsEventCompletions")) {
			index = 3;
			dimName = "event-completions";
			breakdownName = "EventCompletions";
		} else if (tableName
				.equalsIgnoreCase("AnalyticsForms")) {
			index = 4;
			dimName = "forms";
			breakdownName = "Forms";
		} else if (tableName
				.equalsIgnoreCase("AnalyticsSocialAssists")) {
			index = 5;
			dimName = "social-assists";
			breakdownName = "SocialAssists";
		}

		if (StringUtil.isEmpty(dimName)) {
			throw new ActionException("500",
					"You have to specify the dimension.");
		}

		// AnalyticsPeriods is reset before it records this query's dimension slot, period type and
		// filter keys.
		AnalyticsPeriods.reset();
		int periodType = AnalyticsPeriods.resolvePeriod(granularity);
		AnalyticsPeriods.setDimension(index, dimName);
		AnalyticsPeriods.setPeriod(index, periodType, keys);

		String urlToUse = StringUtil.format(lastTableUrl, new String[] {
				dimName, granularity });

		NodeList sortSpecifications = query.getNode().getOrderBy();

		// Only a single ORDER BY column is passed on, as its xpath with the slashes removed;
		// /visits becomes visits.
		if (sortSpecifications.size() == 1) {
			row.add("paramnames", "sort");
			SortSpec sortSpec = (SortSpec) sortSpecifications
					.get(0);
			row.add("paramvalues", pc.getPropertyAttribute(
					sortSpec.getField(), "other:relativexpath")
					.replace("/", ""));
			row.add("paramnames", "sortDir");
			row.add("paramvalues", sortSpec.getDirection() == SortDirection.Asc ? "ASC" : "DESC");
		}

		// If start is missing, we specify the start as one day before end
		// (or before today when end is missing too).
		boolean noStart = !parameters.containsKey("start");
		boolean noEnd = !parameters.containsKey("end");
		CacheValue date;

		if (noStart) {
			date = noEnd ? CacheValue.now() : CacheValue.parseDate(parameters.get("end").getValue(), "yyyyMMdd");
			date.shiftDays(-1);

			row.add("paramnames", "start");
			row.add("paramvalues", CacheValue.parseDateTime(date
					.toString(), false, true).format("yyyyMMdd"));
		} else {
			date = CacheValue.parseDateTime(parameters.get("start").getValue(), false, true);
		}

		// If end is missing, we must specify the end as +1/day from start.
		if (noEnd) {
			// When start was also defaulted, date still holds that start, so end lands back on the
			// original day, such as yesterday to today.
			date.shiftDays(1);
			row.add("paramnames", "end");
			row.add("paramvalues", date.format("yyyyMMdd"));
		}

		return urlToUse;
	}

	/**
	 * Writes one row per comma-separated id in results, stopping at maxRows, with the id in both
	 * results and ToObjectId. The mirror is built on first use and applied to each row, and each
	 * row is counted and ended here.
	 */
	private void processCrmResults(PropertyField record) throws ActionException {
	
			if (record.getValue("results") != null) {
				String[] ids = StringUtil.split(record
						.getValue("results"), ",");

				for (String id : ids) {
					if (maxRows > 0 && fetchedCount >= maxRows) {
						break;
					}
					context.addValue("results", id);
					context.addValue("ToObjectId", id);

					// Move values from output row to current row
					if (breakdownMirror == null) {
						breakdownMirror = new Hashtable();
						QueryLogger.buildMirror(context.currentRow()
								.getMap(), fieldSet, query
								.getNode(),
								breakdownMirror, "other:mirror");
					}
					QueryLogger.applyMirror(context.currentRow()
							.getMap(), context.currentRow()
							.getValues(), breakdownMirror);

					rowCount++;
					fetchedCount++;
					context.endRow();
				}
			}			
	}
}
