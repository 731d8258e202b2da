package MelnoRa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import MelnoRa.Endpoint.ApiOperation;

//class to make paged and batch fetching more generic
public class PagedContactFetcher implements RowSource, ActionResponse
{
	private ApiOperation queryType = ApiOperation.NONE;
	private ApiOperation resolvedType = ApiOperation.NONE;
	private List<String> idList = new ArrayList<String>();
	private List<String> timestampList = new ArrayList<String>();
    private StringBuilder idBuilder = new StringBuilder();
	private String nextRowsToken = "";
	private String pendingIdList = "", offsetParamName = "";
	private String idProperty = "id";
	private int fetchedCount	= 0, offsetIndex = 0, maxResults = 0, currentPageSize = pageSize;
	private long lastUpdated = -1;
	private boolean paging = false, hasMore = true, firstPageDone = false;
	private HashMap propertyIndexMap = new HashMap();
	private ConfigContext request = null;
	private PropertyField params = null;
	private static int batchSize = 50, pageSize = 100, historyPageSize = 25;
	private Hashtable<String, String> staticPathMap;
	protected Hashtable<String, String> mirrorProperties = new Hashtable<String, String>();
	private int paramLimit = -1, paramLimitIndex = -1;
	private String limitParamName;
	private String phase = "";
	private CompareOp sortMode;
	private ColumnList properties = new ColumnList();
	private Hashtable mirrorMap = null;
	private QueryNode queryConfig;
	
	
	public void executeWithMirrorProperties(ApiOperation queryType, ConfigContext request, PropertyField params, String selectClause, ColumnList properties, long lastUpdated, Hashtable<String, String> mirrorProperties) throws ActionException
	{
		this.mirrorProperties = mirrorProperties;
		execute(queryType, request, params, selectClause, properties, lastUpdated);
	}
	
	
	public void execute(ApiOperation queryType, ConfigContext request, PropertyField params, String selectClause, ColumnList properties, long lastUpdated) throws ActionException
	{
		Row query = (Row) request.getAttribute("query");
		String jsonPath;
		ColumnDefinition2[] columns;
		String url, name, path;
		this.properties = properties;
		this.queryType = queryType;		
		this.resolvedType = Endpoint.getByIdOperation(queryType);
		this.request = request;
		this.params = params;
		this.lastUpdated = lastUpdated;
		jsonPath = Endpoint.getJsonPath(resolvedType);
		ConnectionSettings connection = (ConnectionSettings) request.getAttribute("connection");
		ResultHandler resultHandler = new ResultHandler(connection, this);
		queryConfig = query.getNode();
		
		maxResults = queryConfig.getMaxRows();
		if (queryConfig.getWhere() != null || queryConfig.getOrderBy().size() > 0 || queryType == ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY)
			maxResults = 0;
		if (queryConfig.getWhere() != null && queryConfig.getWhere() instanceof Comparison)
			sortMode = ((Comparison)queryConfig.getWhere()).getOperator();
		
		if (resolvedType == ApiOperation.SELECT_CONTACT_IDS)
		{
			//ensure there are no residual requests for aggregate fields
			this.params.removeAll("aggregatexpaths");
			this.params.removeAll("aggregatenames");
		}
		
		//get the column info and build the property map
		columns = QueryLogger.getColumns(connection, queryConfig.getTableName());
		for (int x = 0; x < columns.length; x++)
		{
			name = columns[x].getName().toLowerCase();
			propertyIndexMap.put(name, x);
			if (StringUtil.toBoolean(columns[x].getOption("other:isaggregate"), false))
			{
				if (resolvedType == ApiOperation.SELECT_CONTACT_IDS)
				{
					this.params.add("aggregatexpaths", jsonPath + columns[x].getOption("other:relativexpath"));
					this.params.add("aggregatenames", columns[x].getName());
				}
			}
			else if (!StringUtil.isEmpty(columns[x].getOption("other:relativexpath")))
			{
				path  = columns[x].getOption("other:relativexpath").toLowerCase().substring(1).replace("/", "_");
				if (!StringUtil.areEqual(name, path) && !propertyIndexMap.containsKey(path))
					propertyIndexMap.put(path, x);
			}
		}
		idProperty = idPropertyFor(this.queryType);
		
		//get the token that specifies the pending list of IDs, if there is one
		nextRowsToken = this.request.getValue("rows@next");
		//if there is no existing request token, go fetch the IDs from the API endpoint
		String nextPage = "";

		QueryState queryBuilder = new QueryState();

		queryBuilder.setColumns(QueryLogger.loadColumns(request, query.getNode().getTableName()));
		queryBuilder.setContactsEnabled(((ConnectionSettings)connection).getBoolean("ShowListMemberships", true));
		QueryNode queryConfig = query.getNode();
		queryBuilder.setStatement(query.getNode());
		queryBuilder.setTableName(selectClause);
		queryBuilder.build();
		url = queryBuilder.getUrl();
		if (queryType == ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY)
		{
			this.params.set("setusesink", "false");
			currentPageSize = historyPageSize;
		}
		if (queryType == ApiOperation.SELECT_CONTACT_IDS)
		{
			//contact ID query: take the ID list from the query string of the built URL
			selectClause = query.getNode().getTableName();
			idList = StringUtil.toList(StringUtil.splitBy(url.substring(url.indexOf('?') + 1).replace("&", ""), true, "vid="));
		}
		else if (StringUtil.isEmpty(nextRowsToken))
		{
			//no pending token: fetch the IDs from the parent endpoint first
			ApiOperation parentQueryType = Endpoint.getParentOperation(queryType);
			String rowElement = Endpoint.getJsonPath(parentQueryType);
			offsetParamName = Endpoint.getOffsetParameter(parentQueryType);
			
			this.params.set("url", url);
			this.params.set("repeatelement", rowElement);
			offsetIndex = this.params.count("paramnames");
			limitParamName = Endpoint.getLimitParameter(parentQueryType);
			
			//set the stage for the first page of ID retrieval
			if (!StringUtil.isEmpty(limitParamName))
			{	
				paramLimit = Endpoint.getPageSize(parentQueryType);
				//if the user has specified a maximum number of results, add that to the restrictions
				if (maxResults > 0 && maxResults < paramLimit)
		    	{
					paramLimit = maxResults;
		    	}
				paramLimitIndex = offsetIndex;
				this.params.setAt("paramnames", limitParamName, offsetIndex);
				this.params.setAt("paramvalues", paramLimit + "", offsetIndex++);
			}
			phase = "getids";
			
			//fetch pages of IDs until there are no more
			while (hasMore)
			{
				try {
					resultHandler.run();
				} catch (RetryException re) {
					throw new ServerException(StringUtil.getMessage(re));
				} catch (Exception e) {
					throw new ServerException(e);
				}	
			}
			fetchedCount = 0;
		}
		else
		{
			//resume from the pending token
			if (nextRowsToken.startsWith("NextPage="))
			{
				nextPage = nextRowsToken.substring(9, nextRowsToken.indexOf(';'));
				nextRowsToken = nextRowsToken.substring(nextRowsToken.indexOf(';') + 1);
			}
			String pendingIdList = nextRowsToken.substring(7);
			
			if (pendingIdList.indexOf(";TimestampList=") > 0)
			{
				timestampList = StringUtil.toList(StringUtil.split(pendingIdList.substring(pendingIdList.indexOf(";TimestampList") + 15), true, ','));
				pendingIdList = pendingIdList.substring(0, pendingIdList.indexOf(";TimestampList"));
			}
			idList = StringUtil.toList(StringUtil.split(pendingIdList, true, ','));
		}
		this.params.removeAll("paramnames");
		this.params.removeAll("paramvalues");
		if (StringUtil.isEmpty(connection.getProperty("oauthaccesstoken")))
			throw HubSpotMessages.newError("Delete", "All queries against HubSpot must be authenticated. Please consult the help for information on how to authenticate to HubSpot.", new Object[0]);

		HubSpotSelect.addFormSubmissionMode(selectClause, (ConnectionSettings)connection, this.params, queryBuilder.getFormSubmissionsAggregate());
		if (queryBuilder.getListMembershipsAggregate())
		{
			this.params.set("paramnames#", "showListMemberships");
			this.params.set("paramvalues#", "true");			
		}
		addStaticProperties(jsonPath, QueryLogger.getColumns(connection, selectClause));
		offsetParamName = Endpoint.getOffsetParameter(resolvedType);
		this.params.set("repeatelement", jsonPath);
		if (!StringUtil.isEmpty(nextPage))
		{
			paging = true;
			this.params.set("paramnames", offsetParamName);
			this.params.set("paramvalues", nextPage);
		   	this.params.set("url", Endpoint.getEndpointUrl(resolvedType));
			this.request.runRequest(new ExecuteRequestHandler(), this.params, this);
			return;
		}
		
		//process the endpoint based on the contents of the list of IDs, either for the first time, or after a prior response
		while (StringUtil.isEmpty(pendingIdList) && idList.size() != 0)
		{
			phase = "getbyid";
			try {
				resultHandler.run();
				if (pendingIdList.equals(""))
				{
					removeFirstId();
					if (timestampList.size() > 0)
					timestampList.remove(0);
				}
			} catch (RetryException re) {
				throw new ServerException(StringUtil.getMessage(re));
			} catch (Exception e) {
				throw new ServerException(e);
			}	
		}
	}
	
	
	private String idPropertyFor(ApiOperation queryType)
	{
		String idProperty = "id";
		if (queryType == ApiOperation.SELECT_ALL_CONTACTS || queryType == ApiOperation.RECENT_CONTACTS || queryType == ApiOperation.SELECT_CONTACT_IDS ||
		    queryType == ApiOperation.SELECT_CONTACT_EMAILS || queryType == ApiOperation.SELECT_CONTACT_USERTOKENS || queryType == ApiOperation.SELECT_CONTACTS_IN_LIST ||
		    queryType == ApiOperation.SELECT_CONTACTS_IN_COMPANY || queryType == ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY)
			idProperty = "vid";
		else if (queryType == ApiOperation.SELECT_ALL_DEALS)
			idProperty = "dealid";
		else if (queryType == ApiOperation.SELECT_ALL_COMPANIES)
			idProperty = "companyid";
		else if (queryType == ApiOperation.SELECT_ALL_TICKETS)
			idProperty = "objectid";

		return idProperty;
	}

	
	private void addStaticProperties(String jsonPath, ColumnDefinition2[] columns) throws ActionException
	{
		int index = params.count("staticnames");
		String xPath;
		
		for (ColumnDefinition2 column : columns)
		{
			xPath = column.getOption("other:relativexpath");
			if (!StringUtil.isEmpty(xPath))
			{
				params.setAt("staticnames", column.getName(), index);
				params.setAt("staticxpaths", jsonPath + xPath, index++);
			}
		}
	}
	
	
	private String buildIdUrl(ApiOperation queryType, List<String> idList) throws ActionException
	{
		String idUrl = "";
		if (queryType == ApiOperation.SELECT_EMAILCAMPAIGN_BY_ID || queryType == ApiOperation.SELECT_DEAL_BY_ID || queryType == ApiOperation.SELECT_TICKET_BY_ID
				|| queryType == ApiOperation.SELECT_COMPANY_BY_ID)
		{
			idUrl = Endpoint.getEndpointUrl(queryType) + "/" + idList.get(0) + "?";
		}
		else if (queryType == ApiOperation.SELECT_CONTACT_IDS)
		{
			this.idBuilder.setLength(0);
			for (int x = 0; x < idList.size() && x < currentPageSize; x++)
			{
				if (this.idBuilder.length() == 0)
					this.idBuilder.append(Endpoint.getEndpointUrl(queryType)).append("?");
				else
					this.idBuilder.append("&");
				this.idBuilder.append("vid=" + idList.get(x));
				if (this.queryType == ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY)
					params.set("idlist#", idList.get(x));
			}
			idUrl = idBuilder.toString();
		}

		return idUrl;
	}
	
	
	private String joinFrom(int index, List<String> idList)
	{
		StringBuilder result = new StringBuilder();
		while (index < idList.size())
		{
			result.append((result.length() > 0 ? "," : "") + idList.get(index));
			index++;
		}
		return result.toString();
	}
	
	
	@Override
	public void processRow(PropertyField property) throws ActionException
	{
		request.currentRow().setActive(true);
		if (timestampList.size() > 0)
			property.set("LastUpdatedTime", timestampList.get(0));
		
		HashMap nameMap = property.getNameMap();
		Iterator nameIterator = nameMap.keySet().iterator();
		Vector props = property.getValues();
		Vector busProps = null;
		
		//contact ID batches are passed through as received; otherwise the values are
		//placed at the positions of the query's columns
		if (resolvedType == ApiOperation.SELECT_CONTACT_IDS)
		{
			busProps = props;
			propertyIndexMap = nameMap;
		}
		else
		{
			busProps = new Vector(propertyIndexMap.size());
			for (int x = 0; x < propertyIndexMap.size(); x++)
				busProps.add(null);
			while (nameIterator.hasNext())
			{
				Object name = nameIterator.next();
				if (propertyIndexMap.containsKey(name))
				{
					int index = (Integer)nameMap.get(name);
					busProps.set((Integer)propertyIndexMap.get(name), props.get(index));
				}
			}
		}
		
		request.currentRow().setValues(busProps);
		request.currentRow().setIndexMap(propertyIndexMap);
		if (!firstPageDone || resolvedType == ApiOperation.SELECT_CONTACT_IDS)
		{
			fetchedCount++;
			firstPageDone = true;
		}
		boolean moreResults = StringUtil.toBoolean(property.get("has-more"), false);
		if (!moreResults)
			moreResults = StringUtil.toBoolean(property.get("hasmore"), false);
		//if the batch has not finished, update the remaining ID list.
		if (pendingIdList.equals(""))
		{
			if (moreResults || paging)
			{
				//need to check if nextRowsToken exists already; if there are more pages to be retrieved, it is already set. otherwise, it needs to be the trimmed id list
				if (StringUtil.isEmpty(nextRowsToken))
					//have not yet started processing any of the IDs, set the pending ID list to be all of them
					nextRowsToken = "IdList=" + joinFrom(1, idList);
				if (!moreResults || StringUtil.isEmpty(property.get(offsetParamName)))
					pendingIdList = nextRowsToken;
				else
					pendingIdList = "NextPage=" + property.get(offsetParamName) + ";" + nextRowsToken;
			}
			else if (fetchedCount == batchSize && resolvedType != ApiOperation.SELECT_CONTACT_IDS || (fetchedCount == currentPageSize && resolvedType == ApiOperation.SELECT_CONTACT_IDS && idList.size() > 0))
			{
				//once a batch is complete, remove it from the id list, set the pending list appropriately
				removeFirstId();
				if (timestampList.size() > 0)
					timestampList.remove(0);
				pendingIdList = "IdList=" + joinFrom(0, idList) + (timestampList.size() > 0 ? ";TimestampList=" + joinFrom(0, timestampList) : "");
			}	
		}
		if (!StringUtil.isEmpty(pendingIdList))
			request.addValue("rows@next", pendingIdList);
		if (queryType == ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY)
			loadStaticPaths(property);
		if (mirrorMap == null)
		{
			mirrorMap = new Hashtable();
			QueryLogger.buildMirrorMap(request.currentRow().getMap(), properties, queryConfig, mirrorMap, "other:mirror");
		}
		QueryLogger.applyMirrors(request.currentRow().getMap(), request.currentRow().getData(), mirrorMap);
		request.endRow();
	}
	
	
	private void loadStaticPaths(PropertyField property) throws ActionException
	{
		//get the xpaths corresponding to each of the property names, and remove the /json/*/ from the start
		if (staticPathMap == null)
		{
			staticPathMap = new Hashtable<String, String>();
			for (int x=0; x<params.count("staticxpaths"); x++)
			{
				String name = params.getAt("staticnames", x);
				String tempPath = StringUtil.replace(params.getAt("staticxpaths", x), "/json/*/", "");
				staticPathMap.put(name.toLowerCase(), tempPath.toLowerCase());
			}
			QueryLogger.mapStaticPaths(propertyIndexMap, staticPathMap);
		}
		HubSpotSelect.mapPropertyNames(property, mirrorProperties);
	}
	
	
	private void removeFirstId()
	{
		if (resolvedType == ApiOperation.SELECT_CONTACT_IDS)
		{
			int x = 0;
			while (idList.size() > 0 && x < currentPageSize)
			{
				idList.remove(0);
				x++;
			}
		}
		else
		{
			//if this is an ID fetch, clear each item out as it is fetched
			idList.remove(0);
		}
	}
	
	
	@Override
	public void fetch() throws Exception
	{
		PropertyField[] properties;
		String nextPage = "";
		firstPageDone = false;
		PropertyField property;
		long nextRow;
		
		if (phase.equals("getids"))
		{
			properties = request.runRequest(new ExecuteRequestHandler(), params, request.getRequestPath());
			for (int x=0; x<properties.length; x++)
			{
				property = properties[x];
				nextRow = StringUtil.toLong(property.get("lastUpdatedTime"), -1);
				if (lastUpdated > 0 && sortMode != null)
				{
					//we are here to filter on timestamp. Ensure that the comparator requires a greater timestamp. if not, stop sending any more pages.
					if ((sortMode != CompareOp.BIGGER || nextRow <= lastUpdated) &&
						(sortMode != CompareOp.BIGGER_EQUAL || nextRow < lastUpdated))
					{
						hasMore = false;
						break;
					}
					//we have passed the above filter, so add the item ID to the list and increment the fetch count
					idList.add(property.get(idProperty));
					timestampList.add(nextRow + "");
					fetchedCount++;
				}
				else
				{
					idList.add(property.get(idProperty));
					if (nextRow != -1)
						timestampList.add(nextRow + "");
					fetchedCount++;
				}
			}
			
			//the has-more flag of the last element may arrive either as "has-more" or as "hasmore"
			String hasMoreValue = "";
			if (properties.length > 0)
			{
				hasMoreValue = properties[properties.length-1].get("has-more");
				if (StringUtil.isEmpty(hasMoreValue))
					hasMoreValue = properties[properties.length-1].get("hasmore");
			}
			if (properties.length == 0 || StringUtil.isEmpty(hasMoreValue) || hasMoreValue.equalsIgnoreCase("false") || (maxResults > 0 && fetchedCount >= maxResults))
			{
				hasMore = false;
				return;
			}
			nextPage = properties[properties.length-1].get("offset");
			//if there is no next page, stop processing
			if (!StringUtil.isEmpty(nextPage))
			{
				//if there is another page set, prepare for the next loop
				params.setAt("paramnames", offsetParamName, offsetIndex);
				params.setAt("paramvalues", nextPage, offsetIndex);
				if (paramLimit != -1 && paramLimitIndex != -1)
				{
					int limit = maxResults - fetchedCount;
					if (limit > 0 && limit < paramLimit)
						paramLimit = limit;
					//set the page size for the next page of results according to the value set in the beginning of the outer loop
					this.params.setAt("paramnames", limitParamName, paramLimitIndex);
					this.params.setAt("paramvalues", paramLimit + "", paramLimitIndex);
				}
			}
			else
				hasMore = false;
		}
		else if (phase.equals("getbyid"))
		{
			String idUrl = buildIdUrl(resolvedType, idList);
			params.set("url", idUrl);
			
			String limitParam = Endpoint.getLimitParameter(resolvedType);
			if (!StringUtil.isEmpty(limitParam))
			{
				int pageSize = Endpoint.getPageSize(resolvedType);
		    	this.params.setAt("paramnames", limitParam, 0);
				this.params.setAt("paramvalues", pageSize + "", 0);
			}
			if (queryType == ApiOperation.SELECT_CONTACT_PROPERTIES_HISTORY)
			{
				this.params.set("setusesink", "true");
				int modeIndex = this.params.count("paramnames");
				for (int x = 0; x < this.params.count("paramnames"); x++)
					if ("propertyMode".equals(this.params.getAt("paramnames", x)))
						modeIndex = x;
				this.params.setAt("paramnames", "propertyMode", modeIndex);
				this.params.setAt("paramvalues", "value_and_history", modeIndex);
			}
			request.runRequest(new ExecuteRequestHandler(), params, this);
		}
	}
	
	
	@Override
	public List<PropertyField> getRows() throws Exception
	{
		return null;
	}
}
