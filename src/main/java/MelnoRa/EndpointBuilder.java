/*
 * Builds HubSpot REST API request URLs from a table definition, an action and filter values.
 * selectUrl collects a query's state and passes it to buildSelectUrl. That method takes its path
 * from objectUrl or from table-specific overrides, then appends paging, archived and projection
 * parameters. writeUrl, updateUrl and associationsUrl do the same for changes, and
 * associationBatchUrl supplies the batch association templates. objectUrl maps table names to
 * fixed paths, and objectPath supplies the object segment from table metadata. setScopes and
 * findProperty are separate helpers for OAuth scope parameters and for column lookup.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.Hashtable;

public class EndpointBuilder {
	public static String[] propertyTypes = {"string", "number", "date", "enumeration", "datetime"};
	public static String[] fieldTypes = {"textarea", "text", "date", "file", "number", "select", "radio", "checkbox",
			"booleancheckbox"};
	public static String[] objectTypes = {"contacts", "companies", "tickets", "deals", "quotes", "products", "lineitems"};

	/**
	 * With isBatch true, the bare host root is returned and callers append full versioned paths.
	 * Otherwise the CRM v4 root is returned when useV4 is true, and the CRM v3 root when it is
	 * false.
	 */
	public static String baseUrl(boolean isBatch, boolean useV4) {
		return isBatch ? "https://api.hubapi.com" : useV4 ? "https://api.hubapi.com/crm/v4" : "https://api.hubapi.com/crm/v3";
	}

	static String associationsUrl(final HubspotSearchQuery query, final boolean isAssociations,
			final TableDefinition table, final Action filterMode, final boolean isBatch, final boolean useV4) {
		String baseUrl;
		if (AssociationsTable.isAssociationsRecord(table)) {
			final String endpoint = associationBatchUrl(query.isBatchMode(), filterMode, useV4);
			baseUrl = StringUtil.format(endpoint,
					isBatch ? new String[] { objectPath(table), table.getOther("other:associations") }
							: new String[] { objectPath(table), "@type" });
		} else {
			if (StringUtil.matches(HubspotPropertyWriter.CRM_OBJECT_PROPERTIES, table.getName(), true)
					&& filterMode != Action.SELECT) {
				String endpoint = baseUrl(isAssociations, useV4) + StringUtil.format("/properties/{0}/batch/",
						new String[] { StringUtil.replace(table.getName(), "Properties", "") });
				// INSERT maps to create, and every other non-select action, UPDATE included, maps
				// to archive.
				endpoint += (filterMode == Action.INSERT) ? "create" : "archive";
				return endpoint;
			}
			baseUrl = baseUrl(isAssociations, useV4)
					+ StringUtil.defaultIfBlank(table.getOther("other:commonBatchEndpoint"),
							"/objects/" + objectPath(table) + "/batch/")
					+ actionName(filterMode);
		}
		return baseUrl;
	}

	/**
	 * Wraps the object type and any property names in a throwaway TableDefinition so that
	 * objectUrl can resolve the path. Filters are passed as null, so this only suits tables whose
	 * objectUrl branch does not read filters.
	 */
	static String buildUrl(final String objectType, final String[] propertyName, final Action filterMode,
			final String schema) throws ActionException {
		ArrayList<String> array = new ArrayList<String>();
		if (propertyName != null && propertyName.length > 0) {
			StringUtil.addAll(array, propertyName);
		}
		TableDefinition table = new TableDefinition(null, schema, objectType, null, null, null, false, array);
		return objectUrl(table, filterMode, null);
	}

	/**
	 * An updateEndpoint override is appended to the base root. Without one, objectUrl builds the
	 * full UPDATE path, which ends in a row-key placeholder. Either path is then passed with the
	 * filters to QueryBase.buildQuery.
	 */
	static String updateUrl(final TableDefinition table, final Hashtable<String, OperationParam> filters,
			final boolean useV4, final boolean isBatch) throws ActionException {
		String url = table.getOther("other:updateEndpoint");
		if (!StringUtil.isBlank(url)) {
			return baseUrl(useV4, isBatch) + QueryBase.buildQuery(filters, new String[] { url }, true, false, false, true);
		}
		url = objectUrl(table, Action.UPDATE, filters);
		return QueryBase.buildQuery(filters, new String[] { url }, true, false, false, true);
	}

	static String writeUrl(final HubspotSearchQuery query, final TableDefinition table,
			final Hashtable<String, OperationParam> filters, final Action filterMode, final boolean useV4,
			final boolean isBatch, final boolean embedLimit) throws ActionException {
		// INSERT reads insertEndpoint, and every other action reads deleteEndpoint.
		final String url = table.getOther((filterMode == Action.INSERT) ? "other:insertEndpoint" : "other:deleteEndpoint");
		if (!StringUtil.isBlank(url)) {
			return baseUrl(useV4, embedLimit) + QueryBase.buildQuery(filters, new String[] { url }, true, false);
		}
		
		String objectUrl;
		if (AssociationsTable.isAssociationsRecord(table)) {
			// If neither a typeid nor a category filter is given, the query leaves strict mode
			// before the URL is built.
			if (!filters.containsKey("typeid") && !filters.containsKey("category")) {
				query.setStrictMode(false);
			}
			// query.isBatchMode() fills associationBatchUrl's useV4 slot, and embedLimit fills its
			// hasLimit slot, which also picks the v4 or v3 root.
			String endpoint = associationBatchUrl(query.isBatchMode(), filterMode, embedLimit);
			objectUrl = StringUtil.format(endpoint,
					isBatch ? new String[] { objectPath(table), table.getOther("other:associations") }
							: new String[] { objectPath(table), query.getDisplayName(StringUtil.normalizeType(filters.containsKey("type") ? filters.get("type").getValue() : "")) });
		} else {
			objectUrl = objectUrl(table, filterMode, filters);
		}
		return QueryBase.buildQuery(filters, new String[] { objectUrl }, true, false);
	}

	static String selectUrl(final HubspotSearchQuery query, final boolean useV4, final boolean isBatch)
			throws ActionException {
		final TableDefinition table = query.getTable();
		final Hashtable<String, OperationParam> filters = query.getFilters();
		boolean usePost = query.usesPost();
		int limit = query.getLimit();
		String after = query.getAfter();
		boolean archived = query.isArchived();
		SqlNode sqlNode = query.getSqlNode();
		PropertyCollection columns = query.getColumns();
		return buildSelectUrl(query, table, filters, usePost, useV4, limit, after, archived, sqlNode, columns,
				isBatch);
	}

	/**
	 * The checks run in this order: a complete next-page link, the two association metadata
	 * tables, the WebAnalytics filter rule, POST search, and finally a GET path. The GET path may
	 * gain association, thread-message and thread-id segments before the query parameters are
	 * added.
	 */
	static String buildSelectUrl(final HubspotSearchQuery query, final TableDefinition table, final Hashtable<String, OperationParam> filters, final boolean usePost, final boolean useV4, final int limit, final String after, final boolean archived, final SqlNode sqlNode, final PropertyCollection columns, final boolean isBatch) throws ActionException {
		// a full next-page link only needs its paging parameters completed
		if (StringUtil.contains(after, baseUrl(true, isBatch), true)) {
			return addLimitParams(after, limit, archived);
		}
		if (StringUtil.inArray(new String[]{"AssociationsTypes", "AssociationsLabels"}, table.getName())) {
			// Both object-type filters must be present and non-blank; if either is missing, the
			// where-clause error is raised.
			if (filters.get("fromobjecttype") != null && filters.get("toobjecttype") != null && !StringUtil.isBlank(filters.get("fromobjecttype").getValue()) && !StringUtil.isBlank(filters.get("toobjecttype").getValue())) {
				return objectUrl(table, Action.SELECT, filters);
			}
			throw new ActionException("", StringUtil.format("The query requires {0} in the where clause.", new String[]{"FromObjectType and ToObjectType"}));
		} else {
			// WebAnalytics needs at least one of the EventType or ObjectType filters.
			if (StringUtil.equalsIgnoreCase(table.getName(), "WebAnalytics") && filters.get("eventtype") == null && filters.get("objecttype") == null) {
				throw new ActionException("", StringUtil.format("The query requires {0} in the where clause.", new String[]{"EventType or ObjectType"}));
			}
			if (usePost) {
				// POST search uses a selectEndpointPost override or /objects/{path}/search, and
				// puts no limit, after or archived parameters in the URL.
				final String searchPath = StringUtil.defaultIfBlank(table.getOther("other:selectEndpointPost"), "/objects/" + objectPath(table) + "/search");
				return baseUrl(useV4, isBatch) + QueryBase.buildQuery(filters, new String[]{searchPath}, true, false);
			}
			final String format = table.getOther("other:selectEndpointGet");
			// A selectEndpointGet override is appended to the base root; without one, objectUrl
			// builds the whole SELECT path.
			String url = (StringUtil.isBlank(format) ? objectUrl(table, Action.SELECT, filters) : (baseUrl(useV4, isBatch) + format));
			if (AssociationsTable.isAssociationsRecord(table)) {
				url = appendAssociations(query, url, table);
			}
			if (StringUtil.equalsIgnoreCase("ThreadMessages", table.getName())) {
				url = appendMessages(query, url);
			}
			final String threadId = query.getThreadId();
			if (!StringUtil.isBlank(threadId)) {
				// The thread id is appended last, after any association or message segments.
				url = url + "/" + threadId;
			}
			return addQueryParams(url, table, limit, after, archived, sqlNode, columns);
		}
	}

	/**
	 * Completes a next-page link. limit is appended only when it is absent, after a ? or an &
	 * depending on whether the link already has a query string. archived is appended only when it
	 * is absent, and always after &. For example, a link with no ? and limit 100 gains
	 * ?limit=100&archived=false.
	 */
	private static String addLimitParams(final String after, final int limit, final boolean archived) {
		StringBuilder sb = new StringBuilder(after);
		final String prefix = StringUtil.contains(after, "?", false) ? "&" : "?";
		if (!StringUtil.contains(after, "limit=", true)) {
			sb.append(prefix).append("limit=").append(limit);
		}
		if (!StringUtil.contains(after, "archived=", true)) {
			sb.append("&archived=").append(archived ? "true" : "false");
		}
		return sb.toString();
	}

	/**
	 * With a from-id and either an id filter or a to-id, the URL becomes
	 * {url}/{fromId}/associations/{toId, or the configured target}, and the query is flagged as an
	 * association read. Otherwise the to-id or the configured target becomes an associations query
	 * parameter. When both are blank, only the selectEndpointGet value is returned, and it
	 * replaces the built URL.
	 */
	private static String appendAssociations(final HubspotSearchQuery query, final String asUrl, final TableDefinition table) {
		boolean hasIdFilter = query.hasIdFilter();
		final String fromIdValue = query.getFromIdValue();
		final String toIdValue = query.getToIdValue();
		if (!StringUtil.isBlank(fromIdValue) && (hasIdFilter || !StringUtil.isBlank(toIdValue))) {
			query.setAssociationFlag(true);
			return asUrl + "/" + fromIdValue + "/associations/" + StringUtil.defaultIfBlank(toIdValue, table.getOther("other:associations"));
		}
		final String associations = StringUtil.defaultIfBlank(toIdValue, table.getOther("other:associations"));
		if (StringUtil.isBlank(associations)) {
			return table.getOther("other:selectEndpointGet");
		}
		return asUrl + "?associations=" + associations;
	}

	/**
	 * Appends /{threadMessageId}/messages when a message id is set; otherwise the URL is returned
	 * unchanged.
	 */
	private static String appendMessages(final HubspotSearchQuery hubSpotSelectQueryInfo, final String asUrl) {
		final String threadMessageId = hubSpotSelectQueryInfo.getThreadMessageId();
		if (!StringUtil.isBlank(threadMessageId)) {
			return asUrl + "/" + threadMessageId + "/messages";
		}
		return asUrl;
	}

	private static String addQueryParams(final String asUrl, final TableDefinition table, final int limit, final String after, final boolean archived, final SqlNode sqlNode, final PropertyCollection allProperties) throws ActionException {
		
		final UrlBuilder urlBuilder = new UrlBuilder(asUrl);
		// Tables of type properties or properties_group get no limit parameter.
		if (!StringUtil.matches(new String[] { "properties", "properties_group" }, table
				.getOther("other:hubspottabletype"), true)) {
			urlBuilder.addParam("limit", limit + "");
		}

		// An after value of "0" is not sent.
		if (!StringUtil.equalsIgnoreCase(after, "0")) {
			urlBuilder.addParam("after", after);
		}
		// Only properties_group tables omit the archived flag.
		if (!StringUtil.equalsIgnoreCase("properties_group",
				table.getOther("other:hubspottabletype"))) {
			urlBuilder.addParam("archived", archived ? "true" : "false");
		}
		if (table != null) {
			final boolean supportsProjection = StringUtil.booleanOrDefault(table.getOther("other:supportsProjection"), true);
			// Columns are projected only when a parsed statement exists, the table does not turn
			// projection off (it is on by default), and no * is selected.
			final boolean project = sqlNode != null && supportsProjection
					&& !sqlNode.getColumnNames().contains("*");
			if (project) {
				final ArrayList<String> list = new ArrayList<String>();
				// Each selected column is mapped to its internalname, and duplicates are dropped.
				// For example, three columns with internal names a, a and b give properties=a,b.
				for (final String column : sqlNode.getColumnNames()) {
					if (!list.contains(allProperties.getProperty(column).getOther("other:internalname"))) {
						list.add(allProperties.getProperty(column).getOther("other:internalname"));
					}
				}
				urlBuilder.addParam("properties", StringUtil.join(",", list));
			}
		}
		return urlBuilder.toString();
	}

	/**
	 * Resolves a table name to a full path by checking fixed name groups in order, and the first
	 * match wins. UPDATE and DELETE usually add a row-key placeholder such as {Id} or {Name}.
	 * Names that match no group fall back to the objects path, under v4 for the HubSpotV4 schema
	 * and under v3 otherwise.
	 */
	private static String objectUrl(final TableDefinition table, final Action filterMode, final Hashtable<String, OperationParam> filters) throws ActionException {
		final String name = table.getName();
		// pathArgs holds the object path, or an empty string, for the {0} slot of several formats
		// below.
		final String[] pathArgs = { StringUtil.defaultIfBlank(objectPath(table), "") };
		String s = "https://api.hubapi.com";
		if (StringUtil.matches(HubspotPropertyWriter.CRM_OBJECT_PROPERTIES, name, true)) {
			s += StringUtil.formatOne("/crm/v3/properties/{0}", mapObjectName(name));
			if (filterMode == Action.UPDATE || filterMode == Action.DELETE) {
				s += "/{Name}";
			}
		} else if (StringUtil.matches(HubspotPropertyWriter.PROPERTY_GROUP_OBJECTS, name, true)) {
			s += StringUtil.format("/crm/v3/properties/{0}/groups", new String[] { StringUtil.replace(name, "PropertyGroups", "") });
			if (filterMode == Action.UPDATE || filterMode == Action.DELETE) {
				s += "/{Name}";
			}
		} else if (StringUtil.matches(HubspotPropertyWriter.PROPERTY_HISTORY_OBJECTS, name, true)) {
			final String parent = table.getOther("other:parent");
			// Uses the parent object's path. Each comma-separated PropertyName value becomes its
			// own propertiesWithHistory parameter, so a,b gives
			// ?properties=&propertiesWithHistory=a&propertiesWithHistory=b.
			s += StringUtil.formatOne("/crm/v4/objects/{0}?properties=&", parent);
			final OperationParam filterValue = filters.get("propertyname");
			if (filterValue == null) {
				throw new ActionException("", StringUtil.format("The query requires {0} in the where clause.", new String[] { "PropertyName" }));
			}
			final String[] values = StringUtil.split(filterValue.getValue(), ",");
			for (int i = 0; i < values.length; ++i) {
				s = s + "propertiesWithHistory=" + values[i];
				if (i < values.length - 1) {
					s += "&";
				}
			}
		} else if (StringUtil.equalsIgnoreCase("sys_tablecolumns", name)) {
			s += StringUtil.format("/crm/v3/properties/{0}", pathArgs);
		} else if (StringUtil.inArray(new String[] { "DealPipelines", "TicketPipelines" }, name)) {
			s += ((filterMode == Action.UPDATE || filterMode == Action.DELETE) 
					? (StringUtil.format("/crm/v3/pipelines/{0}", pathArgs) + "/{Id}")
					: StringUtil.format("/crm/v3/pipelines/{0}", pathArgs));
		} else if (StringUtil.inArray(new String[] { "DealPipelineStages", "TicketPipelineStages" }, name)) {
			// UPDATE and DELETE address one stage inside a pipeline, INSERT adds to a pipeline's
			// stages, and any other action gets the pipelines path.
			if (filterMode == Action.UPDATE || filterMode == Action.DELETE) {
				s += StringUtil.format("/crm/v3/pipelines/{0}", pathArgs) + "/{PipelineId}/stages/{Id}";
			} else if (filterMode == Action.INSERT) {
				s += StringUtil.format("/crm/v3/pipelines/{0}", pathArgs) + "/{PipelineId}/stages";
			} else {
				s += StringUtil.format("/crm/v3/pipelines/{0}", pathArgs);
			}
		} else if (StringUtil.equalsIgnoreCase("Owners", name)) {
			s += "/crm/v3/owners";
		} else if (StringUtil.equalsIgnoreCase("Threads", name) || StringUtil.equalsIgnoreCase("ThreadMessages", name)) {
			s = ((filterMode == Action.UPDATE || filterMode == Action.DELETE) ? (s + "/conversations/v3/conversations/threads/{id}") : (s + "/conversations/v3/conversations/threads"));
		} else {
			// CustomObjectAssociations returns early for INSERT and DELETE. Its other actions, and
			// the other two custom-object names, use the object-schemas path.
			if (StringUtil.inArray(new String[] { "CustomObjects", "CustomObjectProperties", "CustomObjectAssociations" }, name)) {
				if (StringUtil.equalsIgnoreCase("CustomObjectAssociations", name)) {
					if (filterMode == Action.INSERT) {
						return s + "/crm/v3/schemas/{ObjectFullyQualifiedName}/associations";
					} else if (filterMode == Action.DELETE) {
						return s + "/crm/v3/schemas/{ObjectFullyQualifiedName}/associations/{Id}";
					}
				}
				s += "/crm-object-schemas/v3/schemas";
			} else if (StringUtil.equalsIgnoreCase("AssociationsTypes", name)) {
				s = s + QueryBase.buildQuery(filters, new String[] { "/crm/v3/associations/{fromObjectType}/{toObjectType}/types" }, true, false, false, true);
			} else if (StringUtil.equalsIgnoreCase("AssociationsLabels", name)) {
				s = s + QueryBase.buildQuery(filters, new String[] { "/crm/v4/associations/{fromObjectType}/{toObjectType}/labels" }, true, false, false, true);
			} else if (StringUtil.equalsIgnoreCase("Forms", name)) {
				s = s + ((filterMode == Action.UPDATE || filterMode == Action.DELETE) ? "/marketing/v3/forms/{Id}" : "/marketing/v3/forms");
			} else if (StringUtil.equalsIgnoreCase("WebAnalytics", name)) {
				s += "/events/v3/events";
			} else if (StringUtil.equalsIgnoreCase("Files", name)) {
				// An id filter picks the plain files path; without one, the search path is used.
				s = s + (filters.containsKey("id") ? "/files/v3/files" : "/files/v3/files/search");
			} else if (StringUtil.equalsIgnoreCase("Folders", name)) {
				s = s + (filters.containsKey("id") ? "/files/v3/folders" : "/files/v3/folders/search");
			} else {
				// The generic path needs an object path, so a blank one raises an error that names
				// the table.
				if (StringUtil.isBlank(pathArgs[0])) {
					throw EmptyExtension.createException("", "The endpoint for the '{0}' table could not be determined. Please check the selected schema, and use the fully qualified name (including the schema) when specifying tables/views or if writing a query.", new String[] { name });
				}
				String objectFormat;
				if (StringUtil.equalsIgnoreCase(table.getSchema(), "HubSpotV4")) {
					objectFormat = "/crm/v4/objects/{0}";
				} else {
					objectFormat = "/crm/v3/objects/{0}";
				}
				if (filterMode == Action.UPDATE || filterMode == Action.DELETE) {
					s += StringUtil.format(objectFormat, pathArgs) + "/{Id}";
				} else {
					s += StringUtil.format(objectFormat, pathArgs);
				}
			}
		}
		return s;
	}

	/**
	 * Maps each action to its batch verb; any other action gives an empty string, leaving the path
	 * ending at batch/.
	 */
	private static String actionName(final Action filterMode) {
		if (filterMode == Action.SELECT) {
			return "read";
		}
		if (filterMode == Action.INSERT) {
			return "create";
		}
		if (filterMode == Action.UPDATE) {
			return "update";
		}
		if (filterMode == Action.DELETE) {
			return "archive";
		}
		return "";
	}

	/**
	 * Takes the first non-blank of: the objectType metadata, the internal table name, and
	 * objectTypeSingular.
	 */
	private static String objectPath(final TableDefinition table) {
		return StringUtil.defaultIfBlank(StringUtil.defaultIfBlank(table.getOther("other:objectType"), HubspotPropertyWriter.getInternalTableName(table)),
						table.getOther("other:objectTypeSingular"));
	}

	/**
	 * Request parameters win. Otherwise the connection's scope settings are converted from
	 * comma-separated to space-separated form, and built-in default lists are used when those
	 * settings are also blank. The results are stored as the scope and optional_scope request
	 * parameters.
	 */
	static void setScopes(final ConfigContext request, final RequestBuilder requestBuilder) throws ActionException {
		final ConnectionSettings clientSettings = (ConnectionSettings) request.getObject("connection");
		String requiredScopes = request.getParam("RequiredScopes");
		if (StringUtil.isBlank(requiredScopes)) {
			requiredScopes = StringUtil.defaultIfBlank(StringUtil.replace(clientSettings.getSetting("OAuthRequiredScopes"), ",", " "), "crm.lists.read crm.lists.write crm.objects.companies.read crm.objects.companies.write crm.objects.contacts.read crm.objects.contacts.write crm.objects.deals.read crm.objects.deals.write crm.objects.owners.read crm.schemas.deals.read crm.schemas.deals.write crm.schemas.companies.read crm.schemas.companies.write crm.schemas.contacts.read crm.schemas.contacts.write");
		}
		String optionalScopes = request.getParam("OptionalScopes");
		if (StringUtil.isBlank(optionalScopes)) {
			optionalScopes = StringUtil.defaultIfBlank(StringUtil.replace(clientSettings.getSetting("OAuthOptionalScopes"), ",", " "), "content social automation files forms timeline e-commerce business-intelligence integration-sync tickets sales-email-read crm.objects.custom.read crm.schemas.custom.read crm.objects.feedback_submissions.read");
		}
		requestBuilder.getParams().put("scope", requiredScopes);
		requestBuilder.getParams().put("optional_scope", optionalScopes);
	}

	/**
	 * Returns the first property whose name matches case-insensitively and whose table also
	 * matches; a blank table name on either side counts as a match. When nothing matches, the
	 * collection's own lookup by name is used.
	 */
	static ColumnDefinition2 findProperty(final PropertyCollection propertyCollection, final String tableName, final String property) throws ActionException {
		for (int i = 0; i < propertyCollection.size(); ++i) {
			ColumnDefinition2 p = (ColumnDefinition2) propertyCollection.get(i);
			final boolean tableMatches = StringUtil.isBlank(tableName) || StringUtil.isBlank(p.getTableName()) || tableName.equalsIgnoreCase(p.getTableName());
			if (tableMatches && property != null && property.equalsIgnoreCase(p.getName())) {
				return p;
			}
		}
		return propertyCollection.getProperty(property);
	}

	/**
	 * Builds a batch template with {0} and {1} slots for the two object types. The root is v4 when
	 * hasLimit is true and v3 otherwise; useV4 only chooses the suffix. With hasLimit, a v4 DELETE
	 * adds labels/, and a v3 INSERT ends at associate/default with no verb. For example, (false,
	 * INSERT, true) ends in /associations/{0}/{1}/batch/associate/default.
	 */
	static String associationBatchUrl(final boolean useV4, final Action filterMode, final boolean hasLimit) {
		String s = baseUrl(false, hasLimit) + "/associations/{0}/{1}/batch/";
		if (hasLimit) {
			if (useV4 && filterMode == Action.DELETE) {
				s += "labels/";
			}
			if (!useV4 && filterMode == Action.INSERT) {
				s += "associate/default";
				return s;
			}
		}
		s += actionName(filterMode);
		return s;
	}

	/**
	 * Three names map to snake-case object names. Every other name has Properties removed, so
	 * ContactsProperties gives Contacts.
	 */
	private static String mapObjectName(final String s) {
		if (StringUtil.equalsIgnoreCase(s, "GoalProperties")) {
			return "goal_targets";
		}
		if (StringUtil.equalsIgnoreCase(s, "LineItemProperties")) {
			return "line_items";
		}
		if (StringUtil.equalsIgnoreCase(s, "FeedbacksubmissionProperties")) {
			return "feedback_submissions";
		}
		return StringUtil.replace(s, "Properties", "");
	}
}
