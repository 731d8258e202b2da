/*
 * Runs an INSERT against a HubSpot table by choosing an API operation from the table name,
 * building the URL, HTTP method and JSON body, and handing them as row parameters to the request
 * runner. Response rows come back through processRow into the inherited rows list, and execute
 * then writes them to the context, mapping response keys to table columns. EcommerceSettings is
 * the one table whose body is built by hand from four settings arrays, from either the statement's
 * literal values or the rows of a subquery read from the cache. When the subquery path sets the
 * cache, processRow marks each row as a one-row success and execute caches the rows. A 204 reply
 * with no rows is reported as one affected row and echoes the inserted values.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts both as the request for the insert and as the receiver of its response rows.
 */
public class HubspotInsertOperation extends HubspotRequestBuilder implements ActionRequest, ActionResponse
{
	/**
	 * Maps each response key to its column: aggregate columns by column name, other columns by
	 * relative xpath with slashes turned into underscores and the first character dropped, filled
	 * in execute before the request runs.
	 */
	private Hashtable<String, ColumnDefinition2> responseColumns = new Hashtable<String, ColumnDefinition2>();
	/**
	 * Set only in buildSyncSettingsJson when the insert has a subquery; while non-null, processRow
	 * marks rows as successful and execute caches the response rows.
	 */
	private CacheProvider cache;

	@Override
	public void execute(final ConfigContext config) throws ActionException
	{
		// Setup, the authentication check and builder preparation come before any branch, since
		// each branch reads tableName, row and the property values.
		initialize(config);
		checkAuthenticated();
		prepareBuilders();

		String postData = "";
		String repeatElem = "";
		// POST is the default; the property-group, deal-association, CRM-association and
		// e-commerce-settings branches switch to PUT.
		requestMethod = "POST";
		Endpoint.ApiOperation apiOperation;

		// Property groups.
		if (tableName.equalsIgnoreCase("ContactPropertyGroups"))
		{
			String groupName = getPropertyValue("Name");
			if (StringUtil.isNullOrEmpty(groupName))
			{
				throw HubSpotMessages.newError("500", "Please specify a value for {0}.", "Name");
			}
			// Runs only after the empty check, since validatePropertyName reads the first
			// character.
			validatePropertyName(groupName);
			apiOperation = Endpoint.ApiOperation.CREATE_CONTACT_PROPERTY_GROUP;
			postData = buildRequestJson();
			requestMethod = "PUT";
			// The group name goes in as a URL-encoded path segment after the create endpoint.
			requestUrl = Endpoint.getEndpointUrl(apiOperation) + "/" + StringUtil.urlEncode(groupName);
		}
		else if (StringUtil.contains(HubspotPropertyWriter.CRM_OBJECT_PROPERTIES, tableName, true) ||
				StringUtil.contains(HubspotPropertyWriter.PROPERTY_GROUP_OBJECTS, tableName, true))
		{
			// Object property groups and properties.
			String groupName = getPropertyValue("Name");
			if (StringUtil.isNullOrEmpty(groupName))
			{
				throw HubSpotMessages.newError("500", "Please specify a value for {0}.", "Name");
			}
			validatePropertyName(groupName);
			// Tables in these lists but missing from toCreateType's switch get NONE.
			apiOperation = toCreateType(tableName);
			postData = buildRequestJson();
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else if (tableName.equalsIgnoreCase("Contacts"))
		{
			apiOperation = Endpoint.ApiOperation.CREATE_CONTACT;
			postData = buildAssociationsJson(tableName, "property", "value");
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else if (tableName.equalsIgnoreCase("Companies") || tableName.equalsIgnoreCase("Deals"))
		{
			apiOperation = tableName.equalsIgnoreCase("Companies") ?
					Endpoint.ApiOperation.CREATE_COMPANY :
					Endpoint.ApiOperation.CREATE_DEAL;
			postData = buildAssociationsJson(tableName, "name", "value");
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else if (tableName.equalsIgnoreCase("ContactsInList"))
		{
			apiOperation = Endpoint.ApiOperation.ADD_CONTACT_TO_LIST;
			postData = buildVidsJson(StringUtil.requireValue(getPropertyValue("VID"), "VID is required for this operation!"));
			// The endpoint URL is a format string whose placeholder takes the list id, while the
			// contact VID goes in the body.
			requestUrl = String.format(Endpoint.getEndpointUrl(apiOperation),
					StringUtil.requireValue(getPropertyValue("ListId"), "ListId is required for this operation!"));
		}
		else if (tableName.equalsIgnoreCase("ContactLists"))
		{
			apiOperation = Endpoint.ApiOperation.CREATE_CONTACT_LIST;
			postData = buildRequestJson();
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else if (tableName.equalsIgnoreCase("DealAssociations"))
		{
			String dealId = StringUtil.requireValue(getPropertyValue("DealId"), "DealId should be specified for this operation!");
			String associatedId = StringUtil.requireValue(getPropertyValue("AssociatedId"), "AssociatedId should be specified for this operation!");
			String associationType = StringUtil.requireValue(getPropertyValue("AssociationType"), "AssociationType should be specified for this operation!");
			// This branch sends no body; the associated id travels as the paramnames#/paramvalues#
			// pair, while deal id and association type go in the query string.
			apiOperation = Endpoint.ApiOperation.CREATE_DEAL_ASSOCIATION;
			requestMethod = "PUT";

			List<QueryParam> queryParams = new ArrayList<>();
			queryParams.add(new QueryParam("dealid", dealId));
			queryParams.add(new QueryParam("associationtype", StringUtil.normalize(associationType)));
			requestUrl = QueryLogger.appendQueryParams(queryParams, Endpoint.getEndpointUrl(apiOperation));

			row.addParameter("paramnames#", "id");
			row.addParameter("paramvalues#", associatedId);
		}
		else if (tableName.equalsIgnoreCase("Engagements"))
		{
			StringUtil.requireValue(getPropertyValue("Type"), "Type should be specified for this operation!");
			apiOperation = Endpoint.ApiOperation.CREATE_ENGAGEMENT;
			requestUrl = Endpoint.getEndpointUrl(apiOperation);

			JsonBuilder doc = new JsonBuilder();
			// Creates an empty metadata object in the document before writeParameters serializes
			// the body.
			doc.put("/json/metadata/", null, JsonValueType.CONTAINER);
			postData = writeParameters(doc);
		}
		else if (tableName.equalsIgnoreCase("Forms"))
		{
			apiOperation = Endpoint.ApiOperation.CREATE_FORM;
			postData = buildRequestJson();
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else if (tableName.equalsIgnoreCase("Settings"))
		{
			apiOperation = Endpoint.ApiOperation.CREATE_SETTING;
			String name = getPropertyValue("Name");
			if (StringUtil.isNullOrEmpty(name))
			{
				throw HubSpotMessages.newError("500", "A Name must be specified in order to insert a new setting.");
			}
			// Name and optional value go in the query string, each followed by "&", and the body
			// stays empty; name x and value y give ?name=x&value=y&.
			requestUrl = Endpoint.getEndpointUrl(apiOperation) + "?" + "name" + "=" + StringUtil.urlEncode(name) + "&";

			String value = getPropertyValue("value");
			if (!StringUtil.isNullOrEmpty(value))
			{
				requestUrl = requestUrl + "value" + "=" + StringUtil.urlEncode(value) + "&";
			}
		}
		else if (tableName.equalsIgnoreCase("SocialMediaMessages"))
		{
			StringUtil.requireValue(getPropertyValue("ContentBody"), "ContentBody should be specified for this operation!");
			StringUtil.requireValue(getPropertyValue("ChannelGuid"), "ChannelGuid should be specified for this operation!");
			apiOperation = Endpoint.ApiOperation.CREATE_SOCIAL_MEDIA_MESSAGE;
			postData = buildRequestJson();
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else if (tableName.equalsIgnoreCase("Workflows"))
		{
			apiOperation = Endpoint.ApiOperation.CREATE_WORKFLOW;
			postData = buildRequestJson();
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else if (tableName.equalsIgnoreCase("Products"))
		{
			apiOperation = Endpoint.ApiOperation.CREATE_PRODUCT;
			postData = buildPropertiesJson(tableName, "name", "value", false);
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else if (tableName.equalsIgnoreCase("LineItems"))
		{
			apiOperation = Endpoint.ApiOperation.CREATE_LINE_ITEM;
			postData = buildPropertiesJson(tableName, "name", "value", false);
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else if (tableName.equalsIgnoreCase("CRMAssociations"))
		{
			// Validate required fields.
			StringUtil.requireValue(getPropertyValue("FromObjectId"), "FromObjectId is required for this operation!");
			StringUtil.requireValue(getPropertyValue("ToObjectId"), "ToObjectId is required for this operation!");
			StringUtil.requireValue(getPropertyValue("Category"), "Category is required for this operation!");
			StringUtil.requireValue(getPropertyValue("DefinitionId"), "DefinitionId is required for this operation!");

			apiOperation = Endpoint.ApiOperation.CREATE_CRM_ASSOCIATION;
			requestMethod = "PUT";
			postData = buildRequestJson();
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else if (tableName.equalsIgnoreCase("EcommerceSettings"))
		{
			apiOperation = Endpoint.ApiOperation.CREATE_ECOMMERCE_SETTINGS;
			requestMethod = "PUT";
			repeatElem = Endpoint.getJsonPath(apiOperation);
			requestUrl = Endpoint.getEndpointUrl(apiOperation);

			// Each settings array is registered as a sub-repeat path, indexed 0 to 3, under the
			// operation's JSON path, so that response entries can be split by setting type.
			row.setParameter("subrepeatpath", repeatElem + "/productSyncSettings/properties", 0);
			row.setParameter("subrepeatpath", repeatElem + "/lineItemSyncSettings/properties", 1);
			row.setParameter("subrepeatpath", repeatElem + "/dealSyncSettings/properties", 2);
			row.setParameter("subrepeatpath", repeatElem + "/contactSyncSettings/properties", 3);
			postData = buildSyncSettingsJson();
		}
		else if (tableName.equalsIgnoreCase("MarketingEmails"))
		{
			apiOperation = Endpoint.ApiOperation.CREATE_MARKETING_EMAILS;
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
			postData = buildRequestJson();
		}
		else if (tableName.equalsIgnoreCase("Tickets"))
		{
			apiOperation = Endpoint.ApiOperation.CREATE_TICKET;
			postData = buildAssociationsJson(tableName, "name", "value");
			requestUrl = Endpoint.getEndpointUrl(apiOperation);
		}
		else
		{
			// Any table without a branch above ends here, before any request is made.
			throw HubSpotMessages.newError("Error", "{0} operation is not supported for table {1}", "Insert", tableName);
		}

		// Set again for every branch, so the repeat element always matches the chosen operation.
		repeatElem = Endpoint.getJsonPath(apiOperation);

		// Get the columns for the table.
		ColumnDefinition2[] columns = QueryLogger.getColumns(config, tableName);
		for (int col = 0; col < columns.length; col++)
		{
			// Columns with no relative xpath are never read back from the response.
			if (StringUtil.isNullOrEmpty(columns[col].getAttribute("other:relativexpath")))
			{
				continue;
			}
			else
			{
				if (StringUtil.toBoolean(columns[col].getAttribute("other:isaggregate"), false))
				{
					// Aggregate columns are also declared to the request so their subtree comes
					// back as one value under the column name.
					row.addParameter("aggregatexpaths#", repeatElem + columns[col].getAttribute("other:relativexpath"));
					row.addParameter("aggregatenames#", columns[col].getName());
					responseColumns.put(columns[col].getName(), columns[col]);
				}
				else
				{
					String xpath = columns[col].getAttribute("other:relativexpath");
					// A relative xpath /properties/email becomes _properties_email, then
					// properties_email once the first character is cut.
					responseColumns.put(xpath.replace('/', '_').substring(1), columns[col]);
				}
			}
		}

		row.addParameter("postdata", postData);
		row.addParameter("url", requestUrl);
		row.addParameter("requesttype", requestMethod);
		row.addParameter("repeatelement", repeatElem);

		ExecuteRequestHandler handler = new ExecuteRequestHandler();
		// This object is passed as the row receiver; processRow is what fills rows.
		config.runRequest(handler, row, this);

		if (rows.size() > 0)
		{
			if (cache != null)
			{
				// Caches the response rows, which on this path processRow has already marked
				// Success and AffectedRows.
				QueryLogger.cacheRows(null, cache, rows);
			}
			AffectedRowsResponse.writeAffectedRows(context, rows.size());

			for (PropertyField r : rows)
			{
				// Clears the output row so no value from the previous response row carries over.
				context.currentRow().reset("*");

				for (Enumeration<String> keys = responseColumns.keys(); keys.hasMoreElements();)
				{
					String key = keys.nextElement();
					ColumnDefinition2 column = responseColumns.get(key);
					String colName = column.getName().toLowerCase();
					String colValue = r.getValue(key);
					// Empty values are written as they are; only non-empty DATE or TIMESTAMP
					// values are turned into epoch milliseconds.
					if (!StringUtil.isNullOrEmpty(r.getValue(key)))
					{
						int type = column.getDataType();
						// java.sql.Types DATE or TIMESTAMP
						if (type == java.sql.Types.DATE
								|| type == java.sql.Types.TIMESTAMP)
						{
							colValue = toEpochMillis(r.getValue(key));
						}
					}
					context.addValue(StringUtil.toColumnName(colName), colValue);
				}

				if (tableName.equalsIgnoreCase("EcommerceSettings"))
				{
					// writeSyncSettings writes the nested settings for this row, so endRow is not
					// called here.
					writeSyncSettings(r, context);
				}
				else
				{
					context.endRow();
				}
			}
		}
		else if (handler.getStatusCode() == 204)
		{
			// A 204 reply has no body; the insert is reported as one affected row, then a second
			// row echoes the non-empty values given in the statement.
			context.currentRow().setAttribute("@affectedrows", "1");
			context.endRow();
			Hashtable<String, String> valueTable = copyPropertyValues(statement.getExpressions());
			for (String key : StringUtil.keysOf(valueTable))
			{
				String value = valueTable.get(key);
				if (!StringUtil.isNullOrEmpty(value))
				{
					context.addValue(key, value);
				}
			}
			context.endRow();
		}
	}


	/**
	 * @return Settings json string.
	 * @throws ActionException if an error occurs.
	 */
	private String buildSyncSettingsJson() throws ActionException
	{
		// Builds
		// {"enabled":...,"importOnInstall":...,"productSyncSettings":{"properties":[...]},"dealSyncSettings":...,"lineItemSyncSettings":...,"contactSyncSettings":...}
		// by hand, from subquery rows or from the statement's own values.
		StringBuilder json = new StringBuilder();
		JsonBuilder syncSettingsDoc = new JsonBuilder();
		// Enabled and ImportOnInstall apply to the whole body, so across subquery rows the last
		// value read wins; both default to false.
		boolean enabled = false;
		boolean importOnInstall = false;

		StringBuilder productSyncSettings = new StringBuilder("\"productSyncSettings\": {\"properties\": [");
		StringBuilder dealSyncSettings = new StringBuilder("\"dealSyncSettings\": {\"properties\": [");
		StringBuilder lineItemSyncSettings = new StringBuilder("\"lineItemSyncSettings\": {\"properties\": [");
		StringBuilder contactSyncSettings = new StringBuilder("\"contactSyncSettings\": {\"properties\": [");

		// With a subquery the rows come from the cache, so one INSERT can add entries to several
		// arrays; without one, the statement's values make one entry.
		if (query.getNode().getSubQuery() != null)
		{
			cache = connection.getCache();
			CacheResultSet scrollableResultSet = null;
			try
			{
				scrollableResultSet = cache.openTable(new TableRef2(tableName));
			}
			catch (Exception ex)
			{
				throw new ActionException("", StringUtil.getErrorMessage(ex));
			}
			CacheRowReader localWriter = new CacheRowReader(scrollableResultSet, query.getNode().getSubQuery().getExpressions(), query.getNode().getColumnNames(),
					query.getNode().getParameters(), connection);

			while (scrollableResultSet.next())
			{
				// A fresh builder per row keeps one row's properties from leaking into the next
				// entry.
				syncSettingsDoc = new JsonBuilder();
				String rowSyncSetting = null;
				for (String key : StringUtil.toList(scrollableResultSet.getColumnNames()))
				{
					String value = scrollableResultSet.getString(scrollableResultSet.findColumn(key));
					// The cursor's column index is reused to find the matching column in the row
					// reader, whose name decides where the value goes.
					String propertyName = localWriter.columns[scrollableResultSet.findColumn(key)].getName();
					if (StringUtil.areEqual(propertyName, "SettingType"))
					{
						rowSyncSetting = value;
					}
					else if (StringUtil.areEqual(propertyName, "Enabled"))
					{
						enabled = StringUtil.toBoolean(value, false);
					}
					else if (StringUtil.areEqual(propertyName, "ImportOnInstall"))
					{
						importOnInstall = StringUtil.toBoolean(value, false);
					}
					else
					{
						syncSettingsDoc.put("json/" + getXpath(propertyName), value, JsonValueType.STRING);
					}
				}

				// SettingType picks the array; a row with any other SettingType is dropped from
				// the body.
				if (StringUtil.areEqual(rowSyncSetting, "PRODUCT"))
				{
					productSyncSettings.append(syncSettingsDoc.toString()).append(",");
				}
				else if (StringUtil.areEqual(rowSyncSetting, "DEAL"))
				{
					dealSyncSettings.append(syncSettingsDoc.toString()).append(",");
				}
				else if (StringUtil.areEqual(rowSyncSetting, "LINE_ITEM"))
				{
					lineItemSyncSettings.append(syncSettingsDoc.toString()).append(",");
				}
				else if (StringUtil.areEqual(rowSyncSetting, "CONTACT"))
				{
					contactSyncSettings.append(syncSettingsDoc.toString()).append(",");
				}
			}
		}
		else
		{
			String syncSetting = "";
			for (Expression2 value : statement.getExpressions())
			{
				// Each inserted value is read as a literal string, whatever its column type.
				String property = ((Literal) value.getValue()).getValue();
				String propertyName = value.getName();
				if (StringUtil.areEqual(propertyName, "SettingType"))
				{
					syncSetting = property;
				}
				else if (StringUtil.areEqual(propertyName, "Enabled"))
				{
					enabled = StringUtil.toBoolean(property, false);
				}
				else if (StringUtil.areEqual(propertyName, "ImportOnInstall"))
				{
					importOnInstall = StringUtil.toBoolean(property, false);
				}
				else
				{
					// Other properties are written at the column's schema xpath under json/, all
					// as strings.
					syncSettingsDoc.put("json/" + getXpath(propertyName), property, JsonValueType.STRING);
				}
			}

			if (StringUtil.areEqual(syncSetting, "PRODUCT"))
			{
				productSyncSettings.append(syncSettingsDoc.toString()).append(",");
			}
			else if (StringUtil.areEqual(syncSetting, "DEAL"))
			{
				dealSyncSettings.append(syncSettingsDoc.toString()).append(",");
			}
			else if (StringUtil.areEqual(syncSetting, "LINE_ITEM"))
			{
				lineItemSyncSettings.append(syncSettingsDoc.toString()).append(",");
			}
			else if (StringUtil.areEqual(syncSetting, "CONTACT"))
			{
				contactSyncSettings.append(syncSettingsDoc.toString()).append(",");
			}
		}

		// Replace the trailing comma with the closing bracket and brace.
		int index1 = productSyncSettings.lastIndexOf(",");
		if (index1 != -1)
		{
			productSyncSettings.replace(index1, index1 + 1, "]}");
		}
		else
		{
			productSyncSettings.append("]}");
		}
		int index2 = dealSyncSettings.lastIndexOf(",");
		if (index2 != -1)
		{
			dealSyncSettings.replace(index2, index2 + 1, "]}");
		}
		else
		{
			dealSyncSettings.append("]}");
		}
		int index3 = lineItemSyncSettings.lastIndexOf(",");
		if (index3 != -1)
		{
			lineItemSyncSettings.replace(index3, index3 + 1, "]}");
		}
		else
		{
			lineItemSyncSettings.append("]}");
		}
		int index4 = contactSyncSettings.lastIndexOf(",");
		if (index4 != -1)
		{
			contactSyncSettings.replace(index4, index4 + 1, "]}");
		}
		else
		{
			contactSyncSettings.append("]}");
		}

		// Booleans are lowercased to match JSON's true and false.
		json.append("{")
				.append("\"enabled\":").append(StringUtil.toLowerCase(StringUtil.fromBoolean(enabled))).append(",")
				.append("\"importOnInstall\":").append(StringUtil.toLowerCase(StringUtil.fromBoolean(importOnInstall))).append(",")
				.append(productSyncSettings).append(",")
				.append(dealSyncSettings).append(",")
				.append(lineItemSyncSettings).append(",")
				.append(contactSyncSettings)
				.append("}");
		return json.toString();
	}

	private String getXpath(String propertyName) throws ActionException
	{
		// Reads the column's other:xpath from the table schema; with no such attribute the result
		// is empty and the value lands directly under json/.
		ColumnDefinition2 columnDefinition = QueryLogger.getTableSchema(context, tableName).getColumn(propertyName);
		return StringUtil.ifNull(columnDefinition.getAttribute("other:xpath"), "");
	}

	@Override
	public String getName()
	{
		return "";
	}

	/**
	 * Characters 97 to 122 are a to z and 48 to 57 are 0 to 9; my_prop1 passes, while _x, 1abc and
	 * Name are all rejected.
	 */
	private void validatePropertyName(String name) throws ActionException
	{
		// Name must start with a lowercase char and contain lowercase characters, digits or underscores only.
		// A leading underscore is rejected.
		boolean startsWithUnderscore = (name.charAt(0) == '_');
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			// A first character that is not a lowercase letter fails unless it is an underscore,
			// and a leading underscore is caught by startsWithUnderscore; any later character must
			// be a lowercase letter, a digit or an underscore.
			if (
					((i == 0 && (c < 97 || c > 122)) ||
							((c < 97 || c > 122) && (c < 48 || c > 57))) && c != '_' || startsWithUnderscore
			)
			{
				throw new ServerException("The property Name must begin with a lowercase character and can only contain lowercase characters and digits in the name.");
			}
		}
	}

	@Override
	public void processRow(PropertyField r) throws ActionException
	{
		// On the subquery path each response row counts as one successful affected row.
		if (cache != null)
		{
			r.setValue("Success", "true");
			r.setValue("AffectedRows", "1");
		}
		rows.add(r);
	}

	/**
	 * Matching is case-insensitive; contact property groups have their own branch in execute and
	 * are not listed here.
	 */
	private Endpoint.ApiOperation toCreateType(String tableName)
	{
		switch (StringUtil.toLowerCase(tableName))
		{
			case "contactproperties":
				return Endpoint.ApiOperation.CREATE_CONTACT_PROPERTY;
			case "companyproperties":
				return Endpoint.ApiOperation.CREATE_COMPANY_PROPERTY;
			case "dealproperties":
				return Endpoint.ApiOperation.CREATE_DEAL_PROPERTY;
			case "ticketproperties":
				return Endpoint.ApiOperation.CREATE_TICKET_PROPERTY;
			case "lineitemproperties":
				return Endpoint.ApiOperation.CREATE_LINE_ITEM_PROPERTY;
			case "productproperties":
				return Endpoint.ApiOperation.CREATE_PRODUCT_PROPERTY;
			case "companypropertygroups":
				return Endpoint.ApiOperation.CREATE_COMPANY_PROPERTY_GROUP;
			case "ticketpropertygroups":
				return Endpoint.ApiOperation.CREATE_TICKET_PROPERTY_GROUP;
			case "dealpropertygroups":
				return Endpoint.ApiOperation.CREATE_DEAL_PROPERTY_GROUP;
		}
		// Any table with no case here yields NONE.
		return Endpoint.ApiOperation.NONE;
	}
}
