/*
 * Prepares, sends and pages search requests for one table. prepareRequest reads the Archived
 * filter and table attributes into flags and configures the query, and buildRequest uses those
 * flags to map response paths, choose a POST with a JSON body or a URL-parameter request, and wait
 * out a one-second gap since the last send. handlePaging moves the pager only when a full page
 * arrives, using the response cursor for non-POST requests and offset plus pageSize for POST.
 * processRecord passes records through or, for property-history tables, splits one record into a
 * row per requested property. The flags and propertyNames set in the earlier steps are read by the
 * later ones.
 */
package MelnoRa;

/**
 * Connector request that builds, throttles and pages HubSpot API requests.
 */

public class PagedObjectReader
	extends ConnectorRequest
{
	/**
	 * Time in milliseconds of the last request built or page advanced; handlePaging compares
	 * against it to keep POST pages at least a second apart.
	 */
	protected long lastRequestTime = 0;
	protected boolean postRequest;
	protected boolean associationsEnabled;
	protected boolean hasAssociationTypes;
	protected boolean qualifyColumns;
	protected boolean isPropertiesTable;
	/**
	 * Filled by buildRequest from the comma-separated propertyname filter; processRecord emits one
	 * row per name when qualifyColumns is set.
	 */
	protected String[] propertyNames;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void prepareRequest()
		throws ActionException
	{
		// Archived value from the WHERE clause; it is passed to matchesBoolean with the Archived
		// setting as the default.
		String archived = QueryLogger.getFilterValue(context.getStatement().getWhere(), "Archived");

		// cap the page size and the limit at 100 records
		if (limit > 100){
			pageSize = 100;
			limit = 100;
		}

		// Whether a direct query is allowed depends on the archived choice and on whether the
		// table is marked as an objects-API table.
		if (query != null) {		
			boolean isArchived = StringUtil.matchesBoolean(archived, Logger.getBoolean("Archived", false)); 
			boolean isObjectsApi = StringUtil.matchesBoolean(tableInfo.getAttribute("other:isObjectsApiTable"), false);
			((HubspotSearchQuery) query).setArchived(isArchived);
			((HubspotSearchQuery) query).setDirectQuery(PaginatedQuery.isDirectQueryEligible(isObjectsApi, isArchived, context));
	
			associationsEnabled = AssociationsTable.isAssociationsRecord(tableInfo);
			hasAssociationTypes = StringUtil.isEqual(tableType, "AssociationsTypes");
			((HubspotSearchQuery) query).setAssociationsEnabled(associationsEnabled);
			((HubspotSearchQuery) query).setExpandAssociations(Logger.getBoolean("ExpandAssociations", false));
		}

		
		// Both flags compare the same attribute, so at most one is true; they are set before
		// super.prepareRequest runs.
		isPropertiesTable = StringUtil.isEqual(tableInfo.getAttribute("other:hubspottabletype"), "properties");
		qualifyColumns = StringUtil.isEqual(tableInfo.getAttribute("other:hubspottabletype"), "properties_history");
		super.prepareRequest();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void buildRequest()
		throws ActionException
	{
		HubspotSearchQuery searchQuery = (HubspotSearchQuery)query;

		url = query.getUrl();
		// Cleared so that a rebuilt request carries no page token from an earlier one.
		nextPageToken = null;

		if (isPropertiesTable) {
			pathBuilder.mapPath("options", tableInfo.getAttribute("other:selectXPaths") + "/options");
		} 
		else {
			if (qualifyColumns) {
				params.set("qualifyColumns", "Parent");
				// For a filter value "a,b", paths /json/results/propertiesWithHistory/a and .../b
				// are added.
				propertyNames = StringUtil.split(((OperationParam)query.getFilters().get("propertyname")).getValue(), ",");
				
				for (String propertyName : propertyNames) {
					pathBuilder.addPath("/json/results/propertiesWithHistory/" + propertyName);
				}
			}
		}
		
		addSelectClauses(searchQuery);

		// usesPost picks a JSON body; otherwise the supportsUrlParameters attribute decides
		// whether filters are appended to the url or the method is set to get.
		postRequest = searchQuery.usesPost();
		if (postRequest) {
			method = "post";
			String json = searchQuery.buildJson(context, false);
			pathBuilder.setBody(json);
		} else if (StringUtil.matchesBoolean(tableInfo.getAttribute("other:supportsUrlParameters"), false)) {
			appendQueryParameters();
		}
		else {
			method = "get";
		}

		// The paging cursor is exposed as NextOffset, which handlePaging reads for non-POST
		// requests.
		pathBuilder.mapPath("NextOffset", "/json/paging/next/after");

		// The wait happens before the time is stamped, so lastRequestTime reflects the moment
		// after any sleep.
		throttleRequests();
		lastRequestTime = System.currentTimeMillis();
	}

	protected void addSelectClauses(HubspotSearchQuery searchQuery) throws ActionException {
		if (searchQuery.hasExtraFilters()) {
			params.set("specificAssociationsSelect", "true");
			params.set("specificAssociationsSelectID", searchQuery.getFromIdValue());

			String[] ofTypes = StringUtil.split(tableInfo.getAttribute("other:associatedTable"), "|");
			// An attribute such as "contacts|companies" yields type "companies"; any other number
			// of parts falls back to the to-id value.
			if(ofTypes.length == 2) { // use the type named in the associated table attribute, if present
				params.set("specificAssociationsSelectType", ofTypes[1]);
			} else {
				params.set("specificAssociationsSelectType", searchQuery.getToIdValue());
			}
			
			pathBuilder.addPath("/json/results");
		}
		else {
			for (String name : searchQuery.getAssociationNames()) {
				pathBuilder.addPath(name);
			}

			if (searchQuery.isSortable()) {
				pathBuilder.addPath("/json");
				pathBuilder.addPath("/json/properties");
			}
		}
	}

	public static String formatValue(String value, int dataType) throws ActionException {

		// Only TIMESTAMP values are reformatted; every other type is returned unchanged.
		if(dataType == java.sql.Types.TIMESTAMP) {
			CacheValue dateValue = CacheValue.parse(value);
			return dateValue.format("yyyy-MM-dd'T'HH:mm:ss.fffZ", true);
		}

		return value;
	}

	protected void appendQueryParameters() throws ActionException {

		// Each filter becomes a parameter named by its column's internal name; the first is joined
		// with "?" and later ones with "&".
		java.util.Hashtable paramsHs = query.getFilters(); 
		java.util.Enumeration paramsEnum = paramsHs.keys();

		while (paramsEnum.hasMoreElements()) {
			OperationParam param = (OperationParam)paramsHs.get(paramsEnum.nextElement());

			String paramName = param.getProperty().getAttribute("other:internalname");
			String paramValue = formatValue(param.getValue(), columns.getColumn(param.getName()).getType());

			if(StringUtil.isEqual(paramName, "ObjectProperty")) {
				String[] formattedValue =  StringUtil.split(paramValue, "=");

				// Values such as "city=Paris" become ObjectProperty.city=Paris, both sides
				// URL-encoded; an error is thrown unless the split gives exactly two parts.
				if (formattedValue.length != 2)
					throw EmptyExtension.createError("500", "Please specify the value of ObjectProperty column in the correct format : 'propertyName=propertyValue'");

				url += (url.contains("?") ? "&" : "?") + StringUtil.urlEncode(paramName + "." + formattedValue[0]) 
							+ "=" + StringUtil.urlEncode(formattedValue[1]);
			}
			else
				url += (url.contains("?") ? "&" : "?") + StringUtil.urlEncode(paramName) + "=" + StringUtil.urlEncode(paramValue);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handlePaging(PropertyField record)
		throws ActionException
	{
		// The pager moves only when this page filled up to limit and associations are off;
		// otherwise it is left unchanged.
		if (rowIndex != limit || associationsEnabled) {
			return;
		}

		if (!postRequest) {
			nextOffset = record.getField("NextOffset");
			pager.set(nextOffset);
		}
		else {
			// post requests use limit and nextOffset to set each page of results
			long currentTime = System.currentTimeMillis();
			// If the last request was 400 ms ago, the thread sleeps 1000 - 400 + 50 = 650 ms and
			// calls itself again; that pass then sets the pager to nextOffset plus pageSize, for
			// example "0" to "100", so nextOffset must parse as an integer.
			if((currentTime - lastRequestTime) > 1000) {
				pager.set((Integer.parseInt(nextOffset) + pageSize) + "");
				lastRequestTime = System.currentTimeMillis();
			}
			else {
				try {
					Thread.sleep((int)(1000 - (currentTime - lastRequestTime) + 50));
				}
				catch (InterruptedException e) {
					// The interrupt flag is restored before the error is raised, so callers can
					// still see it.
					Thread.currentThread().interrupt();
					throw EmptyExtension.createError("500", "Interrupted while waiting to request the next page.");
				}
				handlePaging(record);
			}
		}
	}

	protected void throttleRequests()
		throws ActionException
	{
		// Uses the shared _timeSentLastRequest setting, not the field; empty means no wait. An
		// unparsable value defaults to now minus 1000, a gap of exactly 1000 that still sleeps
		// 1000 - 1000 + 50 = 50 ms.
		String lastRequestTimeString = Logger.getString("_timeSentLastRequest");
		if (!StringUtil.isEmpty(lastRequestTimeString)) {
			long currentTime = System.currentTimeMillis();
			long lastRequestTime = StringUtil.parseLong(lastRequestTimeString, (currentTime - 1000));
			if ((currentTime - lastRequestTime) <= 1000) {
				try {
					Thread.sleep((int)(1000 - (currentTime - lastRequestTime) + 50));
				}
				catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw EmptyExtension.createError("500", "Interrupted while waiting to send the request.");
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addColumn(ColumnDefinition2 column)
	{
		// A column without an internal name is mapped to an empty path.
		pathBuilder.mapPath(column.getName(), StringUtil.defaultIfNull(column.getAttribute("other:internalname"), ""));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void processRecord(PropertyField record)
		throws ActionException
	{
		if (qualifyColumns) {
			for (String propertyName : propertyNames) {
				// A row is emitted only for properties that have at least one value under the name
				// made from the property name, ".", and the lower-cased name of the column at
				// index 1.
				if (record.count(propertyName + "." + this.columns.getColumn(1).getName().toLowerCase()) > 0) {
					// The shared record is reset with "*" before each row so fields from the
					// previous property do not carry over.
					ResponseWriter.getRecord().reset("*");
					PropertyField newRecord = ResponseWriter.getRecord();
					newRecord.setActive(true);
					boolean nameWritten = true;
					
					for (ColumnDefinition2 column : this.columns.getColumns()) {
						// The first column receives the property name itself; every later column
						// reads propertyName + "." + its own lower-cased name.
						newRecord.setField(column.getName().toLowerCase(), nameWritten ? propertyName : record.getField(propertyName + "." + column.getName().toLowerCase()));
						nameWritten = false;
					}
					
					emitRecord(newRecord);
				}
			}
		}
		else {
			emitRecord(record);
		}
	}
	
	private void emitRecord(PropertyField record) throws ActionException {
		// mirror to output only when no output sink is set
		if (outputSink == null) {
			QueryLogger.logMirror(record.getMap(), this.columns, context.getStatement(), this.outputOptions, "other:mirrorToOutput");
		}
		
		QueryLogger.logRecord(record.getMap(), record.getData(), outputOptions);
		
		super.processRecord(record);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFinish(PropertyField record)
		throws ActionException
	{
		if (hasAssociationTypes) {
			// Only association-type tables write a type, with the association prefix stripped from
			// the name field; the flush happens in every case.
			ResponseWriter.write("type", AssociationsTable.stripAssociationPrefix(record.getField("name")));
		}
		ResponseWriter.flush();
	}
}
