/*
 * Writes rows to a CRM REST API in JSON batches. initialize sets the error and message paths and
 * creates the registry, request and search query. initializeContext loads the table definition and
 * stores its association maps and the schema in the context. processBatch fills up to ten input
 * slots per request through addInputProperty and sends each batch through flushBatch. Two flags
 * steer how each column is written: associationsMode, set by initAssociations, and propertiesMode,
 * set by checkPropertiesTable. Static helpers convert between maps or lists and their comma and
 * colon strings, and resolve the internal names of custom objects and properties.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class HubspotPropertyWriter extends ConnectorBase {
  public static final String[] CRM_OBJECT_PROPERTIES = new String[] { "CompanyProperties", "ContactProperties",
      "DealProperties", "TicketProperties", "QuoteProperties", "ProductProperties", "LineItemProperties",
      "FeedbackSubmissionProperties", "TaskProperties", "EmailProperties", "MeetingProperties",
      "CallProperties", "NoteProperties", "GoalProperties" };
  public static final String[] PROPERTY_GROUP_OBJECTS = new String[] { "CompanyPropertyGroups",
      "ContactPropertyGroups", "DealPropertyGroups", "TicketPropertyGroups" };
  public static final String[] PROPERTY_HISTORY_OBJECTS = new String[] { "ContactPropertiesHistory",
      "CompanyPropertiesHistory", "DealPropertiesHistory", "TicketPropertiesHistory" };
  /**
   * Static and shared by every instance. When a table is in associations mode, initAssociations
   * fills it with column-to-JSON-path entries.
   */
  public static final Hashtable<String, String> ASSOCIATION_PATHS = new Hashtable<>();
  protected boolean associationsMode = false;
  protected boolean propertiesMode = false;
  protected boolean expandAssociations = false;
  private String objectTypeName = null;

  @Override
  public void initialize() throws ActionException {
    // Candidate JSON paths searched in error responses for a code and for message text.
    errorPaths = new String[] { "/json/error/code", "/json/errorType", "/json/category" };
    messagePaths = new String[] { "/json/message", "/json/validationResults/*/message", "/json/errors/*/category",
        "/json/errors/*/message", "/json/errors/*/context/requiredScopes/*", "/json/context/properties" };
    this.registry = new QueryRegistry();
    this.restRequest = new RestApiRequest(this.responseWriter);
    this.searchQuery = new HubspotSearchQuery();
  }

  @Override
  public void initializeContext() throws ActionException {
    super.initializeContext();
    // The table is loaded first because the search query and the association map entries below
    // both read from it. initAssociations later parses those entries back out of the context.
    table = QueryLogger.loadTable(settings, settings.getCatalog(), settings.getSchema(), tableName, true, true);
    searchQuery.setTableDefinition(table);
    searchQuery.setColumns(QueryLogger.getPropertyCollection(settings, tableName));
    context.put("customAssociationNameMaps", table.getAttribute("customAssociationNameMaps"));
    context.put("customAssociationMaps", table.getAttribute("customAssociationMaps"));
    context.put("objectTypeSingularMap", table.getAttribute("objectTypeSingularMap"));
    context.put("schema", settings.getSchema());
  }

  @Override
  protected void registerHandlers() {
    super.registerHandlers();
    if (restRequest != null) {
      // Association rows on SELECT are expanded by AssociationsTable.
      restRequest.registerHandler(AssociationsTable.class, Action.SELECT);
    }
  }

  @Override
  public boolean supportsOperation(Action op) {
    // UPDATE is refused for any table whose name contains "Associations", ignoring case; the other
    // three actions are always allowed.
    return (op == Action.SELECT) || (op == Action.INSERT)
        || (op == Action.UPDATE && !StringUtil.containsIgnoreCase(tableName, "Associations", true)) || op == Action.DELETE;
  }

  /**
   * Writes each mapped column present in the row into input slot idx. Columns without a value are
   * skipped, except on UPDATE.
   */
  protected void addInputProperty(JsonBuilder json, RowReader rowReader, ColumnMapping requestMapping, int idx) throws ActionException {
    boolean associationSet = false;
    for (int i = 0; i < requestMapping.columns.length; i++) {
      ColumnDefinition2 col = requestMapping.columns[i];
      int pos = rowReader.indexOf(requestMapping.columnNames[i]);
      // On UPDATE, a column that is present but has no value still gets through, so it can be sent
      // empty.
      if (pos >= 0 && (rowReader.hasValue(pos) || request.getAction() == Action.UPDATE)) {
        String value = rowReader.getString(pos);
        boolean nullValue = !rowReader.hasValue(pos) || StringUtil.isBlank(value);
        if (associationsMode) {
          if (StringUtil.equalsIgnoreCase(col.getName(), "type")) {
            // The object type is resolved once, from the first type value, and reused for later
            // rows and for the "@type" URL placeholder in flushBatch.
            if (objectTypeName == null)
              objectTypeName = ((HubspotSearchQuery) searchQuery).resolveObjectType(value).toLowerCase();
            value = ((HubspotSearchQuery) searchQuery).associationTableName(table, value, objectTypeName);
          }
          ((HubspotSearchQuery) searchQuery).addInputParam(json, col.getName(), value, col.getAttribute("other:insertXPath"), idx);
          // In expanded mode, the slot's type is written once per row, from the table's
          // associations attribute, when the first column is handled.
          if (!associationSet && expandAssociations) {
            String associations = table.getAttribute("other:associations");
            associationSet = true;
            json.put("/json/inputs[" + idx + "]/type", ((HubspotSearchQuery) searchQuery).associationTableName(table, associations, associations), JsonValueType.DEFAULT);
          }
        }
        else {
          // Outside UPDATE, blank or missing values are not sent at all.
          if (nullValue && request.getAction() != Action.UPDATE)
            continue;
          // Top-level columns sit directly on the input under their internal name. Others nest
          // under properties/, except for properties tables.
          if (col.isTopLevel()) {
            json.put("/json/inputs[" + idx + "]/" + col.getAttribute("other:internalname"), value, JsonValueType.DEFAULT);
          }
          else {
            int type = col.getDataType();
            if (nullValue) {
              value = "";
            }
            else {
              // date, time and timestamp values are sent as epoch milliseconds
              if (type == java.sql.Types.TIMESTAMP || type == java.sql.Types.DATE || type == java.sql.Types.TIME) {
                // A date, time or timestamp string becomes its epoch-millisecond count as decimal
                // text.
                value = DateTimeUtils.parse(value).toMillis() + "";
              }
            }
            JsonValueType kind = JsonValueType.DEFAULT;
            if (StringUtil.toBoolean(col.getAttribute("other:isaggregate"), false)) {
              kind = JsonValueType.AGGREGATE;
            }
            // Dots in the internal name become path steps, so "a.b" goes to
            // /json/inputs[0]/properties/a/b.
            json.put("/json/inputs[" + idx + "]/" + (propertiesMode ? "" : "properties/") + StringUtil.replaceAll(col.getAttribute("other:internalname"), ".", "/"), value, kind);
          }
        }
      }
    }
  }

  /**
   * Slots cycle through 0 to 9. A flush follows every tenth row and the last row; for example, 23
   * rows flush after 10, 20 and 23, and the last batch uses slots 0 to 2.
   */
  protected void processBatch(RowReader rowReader, ColumnMapping requestMapping, JsonBuilder json, ActionResponse txnResponse) throws ActionException {
    int idx = 0;
    while (rowReader.next()) {
      addInputProperty(json, rowReader, requestMapping, idx % 10);
      idx++;
      if (idx % 10 == 0 || idx == rowReader.getRowCount())
        flushBatch(json, txnResponse);
    }
  }

  protected void flushBatch(JsonBuilder json, ActionResponse response) throws ActionException {
    if (associationsMode && !expandAssociations) {
      // The first flush replaces "@type" and saves the URL, so later flushes find no placeholder
      // and reuse the same URL.
      url = StringUtil.replaceAll(url, "@type", objectTypeName);
      context.put("url", url);
    }
    writer.setBody(json.toString());
    try {
      sendRequest(restRequest, context, response, writer);
    }
    catch (Exception ex) {
      // Any failure while sending is reported as a single batch error carrying the cause's
      // message.
      throw new ActionException("500", "Batch insert unsuccessful. " + StringUtil.messageOf(ex));
    }
    finally {
      // The builder is cleared whether the send succeeded or failed, so the next batch starts
      // empty.
      json.clear();
    }
  }

  protected void checkPropertiesTable() throws ActionException {
    // Properties tables write fields straight under the input, without the properties/ prefix.
    propertiesMode = table != null && StringUtil.equalsIgnoreCase(table.getAttribute("other:hubspottabletype"), "properties");
  }

  protected void initAssociations() throws ActionException {
    this.expandAssociations = settings.getBoolean("ExpandAssociations", false);
    associationsMode = AssociationsTable.isAssociationsRecord(table);
    if (associationsMode) {
      // The id column maps to the from id, associationid to the to id, and type to the type in the
      // request; the writer maps the same ids in results.
      HubspotPropertyWriter.ASSOCIATION_PATHS.put("id", "/from/id");
      HubspotPropertyWriter.ASSOCIATION_PATHS.put("associationid", "/to/id");
      HubspotPropertyWriter.ASSOCIATION_PATHS.put("type", "/type");
      ((HubspotSearchQuery) searchQuery).setExpandAssociations(expandAssociations);
      ((HubspotSearchQuery) searchQuery).setAssociationNames(parseMap((String) context.get("customAssociationNameMaps")));
      ((HubspotSearchQuery) searchQuery).setCustomNameMap(parseMap((String) context.get("customAssociationMaps")));
      writer.mapPath("id", "/json/results/from/id");
      writer.mapPath("associationid", "/json/results/to/id");
    }
  }

  /**
   * Handles four input shapes: an expression list, a Hashtable of OperationParam, a PropertyField,
   * and a column array. It gathers read-only column names and throws one error listing them all.
   * Any other type passes without a check.
   */
  protected void checkReadOnlyColumns(Object o, PropertyCollection propertyMapping) throws ActionException {
    StringBuilder sb = new StringBuilder();
    if (o instanceof ArrayList) {
      for (Expression2 expression : (NodeList<Expression2>) o) {
        ColumnDefinition2 column = propertyMapping.getColumn(expression.getName());
        if (column != null && column.isReadOnly())
          sb.append(expression.getName()).append(", ");
      }
    }
    else if (o instanceof Hashtable) {
      Enumeration<?> e;
      Hashtable<?, ?> table;
      table = (Hashtable<?, ?>) o;
      for (e = table.keys(); e.hasMoreElements();) {
        ColumnDefinition2 column;
        column = ((OperationParam) table.get(e.nextElement())).getProperty();
        if (column != null && column.isReadOnly()) {
          sb.append(column.getName()).append(", ");
        }
      }
    }
    else if (o instanceof PropertyField) {
      for (String columnNames : ((PropertyField) o).getFieldNames()) {
        ColumnDefinition2 column = propertyMapping.getColumn(columnNames);
        if (column != null && column.isReadOnly())
          sb.append(column.getName()).append(", ");
      }
    }
    else if (o instanceof ColumnDefinition2[]) {
      for (ColumnDefinition2 col : (ColumnDefinition2[]) o) {
        if (col != null && col.isReadOnly())
          sb.append(col.getName()).append(", ");
      }
    }
    if (sb.length() > 0) {
      // Drops the trailing ", " left by the last name.
      sb.delete(sb.length() - 2, sb.length());
      throw EmptyExtension.create("500", "The following columns are read-only in {0} table: {1}.", new String[] { tableName, sb.toString() });
    }
  }

  /**
   * Custom names get "__c" appended. Otherwise ':' and '-' become '_'. If an underscore appears
   * after the first character, the non-blank pieces are capitalized and joined, so "first_name"
   * gives "FirstName" and "a__b" gives "AB".
   */
  public static String toPropertyName(String s, boolean removeSpaces, boolean isCustom) {
    String out = removeSpaces ? StringUtil.normalize(s) : s;
    if (isCustom) {
      out += "__c";
    }
    else {
      out = out.replace(":", "_").replace("-", "_");
      if (out.indexOf("_") > 0) {
        String[] parts = StringUtil.split(out, "_");
        out = "";
        for (int i = 0; i < parts.length; i++) {
          if (!StringUtil.isBlank(parts[i])) {
            out += parts[i].substring(0, 1).toUpperCase() + parts[i].substring(1);
          }
        }
      }
    }
    return out;
  }

  /**
   * Takes the first non-empty value of FullyQualifiedName and ObjectFullyQualifiedName. Failing
   * both, it needs TableName and uses the matching table's internal name, falling back to the name
   * as given.
   */
  public static String getFullyQualifiedName(ConfigContext context) throws ActionException {
    String out = "";
    String valueA = context.getValue("FullyQualifiedName");
    String valueB = context.getValue("ObjectFullyQualifiedName");
    if (!StringUtil.isBlank(valueA) || !StringUtil.isBlank(valueB)) {
      out = StringUtil.firstNonEmpty(valueA, valueB);
    }
    else {
      if (StringUtil.isBlank(context.getValue("TableName"))) {
        throw new ActionException("500", "At least the FullyQualifiedName or TableName attributes are required when updating/deleting a Custom Object.");
      }
      else {
        String objectName = context.getValue("TableName");
        out = StringUtil.firstNonEmpty(getInternalTableName(QueryLogger.findTable(context, objectName, false)), objectName);
      }
    }
    return out;
  }

  /**
   * PropertyName wins when set. Otherwise ColumnName is required; the connection's tables are
   * scanned for one whose internal name equals objectName, and the column's internalname attribute
   * is returned.
   */
  public static String getPropertyInternalName(ConfigContext context, String objectName) throws ActionException {
    String out = "";
    String propertyName = context.getValue("PropertyName");
    if (!StringUtil.isBlank(propertyName))
      out = context.getValue("PropertyName");
    else {
      String columnNameValue = context.getValue("ColumnName");
      if (!StringUtil.isBlank(columnNameValue)) {
        String tableName = "";
        for (TableDefinition t : ((ConnectionSettings) context.getObject("connection")).getTables(null, null, null, false).getTables()) {
          if (StringUtil.equalsIgnoreCase(getInternalTableName(t), objectName)) {
            tableName = t.getName();
            break;
          }
        }
        ColumnDefinition2 propCol = QueryLogger.getTableSchema(context, tableName).getColumn(context.getValue("ColumnName"));
        return propCol.getAttribute("other:internalname");
      }
      else
        throw new ActionException("500", "At least the (ObjectFullyQualifiedName or TableName) and (PropertyName or ColumnName) attributes are required when updating/deleting a custom property from an Object.");
    }
    return out;
  }

  /**
   * Only PropertyType and PropertyFieldType are checked against their supported lists; any other
   * attribute passes.
   */
  public static void validatePropertyType(String attribute, PropertyField propMap, int idx) throws ActionException {
    if (StringUtil.equalsIgnoreCase(attribute, "PropertyType")) {
      if (!StringUtil.contains(EndpointBuilder.propertyTypes, propMap.getField(attribute, idx)))
        throw EmptyExtension.create("500", "Please specify one of the supported types: [{0}] for the attribute {1}",
          new String[] { StringUtil.join(", ", EndpointBuilder.propertyTypes), attribute });
    }
    else if (StringUtil.equalsIgnoreCase(attribute, "PropertyFieldType")) {
      if (!StringUtil.contains(EndpointBuilder.fieldTypes, propMap.getField(attribute, idx)))
        throw EmptyExtension.create("500", "Please specify one of the supported types: [{0}] for the attribute {1}",
          new String[] { StringUtil.join(", ", EndpointBuilder.fieldTypes), attribute });
    }
  }

  /**
   * Keys are written in sorted order as "key:value" joined by commas, so {b=2, a=1} gives
   * "a:1,b:2", the form parseMap reads.
   */
  public static String serializeMap(Hashtable map) {
    StringBuilder out = new StringBuilder();
    for (String label : StringUtil.sortedKeys(map)) {
      String val = (String) map.get(label);
      out.append(out.length() == 0 ? "" : ",");
      out.append(label).append(":").append(val);
    }
    return out.toString();
  }

  /**
   * Joins items with ',' and entries with ':', so [[a,b],[c]] gives "a,b:c", the form
   * parseNestedList reads.
   */
  public static String serializeNestedList(ArrayList<String[]> list) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      String[] nextEntry = list.get(i);
      out.append(out.length() == 0 ? "" : ":");
      StringBuilder entry = new StringBuilder();
      for (String label : nextEntry) {
        entry.append(entry.length() == 0 ? "" : ",");
        entry.append(label);
      }
      out.append(entry);
    }
    return out.toString();
  }

  /**
   * Blank input gives an empty table. "a:1,b:2" gives {a=1, b=2}, with the text before the first
   * ':' as key and the next piece as value.
   */
  public static Hashtable parseMap(String s) {
    Hashtable out = new Hashtable();
    if (StringUtil.isBlank(s))
      return out;
    String[] parts = StringUtil.split(s, ",");
    for (String p : parts) {
      String[] keyval = StringUtil.split(p, ":");
      out.put(keyval[0], keyval[1]);
    }
    return out;
  }

  public static ArrayList<String[]> parseNestedList(String s) {
    ArrayList<String[]> out = new ArrayList<>();
    if (StringUtil.isBlank(s))
      return out;
    String[] parts = StringUtil.split(s, ":");
    for (String p : parts) {
      String[] row = StringUtil.split(p, ",");
      out.add(row);
    }
    return out;
  }

  public static String getInternalTableName(TableDefinition t) {
    // The other:internalName attribute is preferred over InternalTableName; a null table gives
    // null.
    return t == null ? null : StringUtil.firstNonEmpty(t.getAttribute("other:internalName"), t.getAttribute("InternalTableName"));
  }

  /**
   * Blank input gives null rather than an empty set. A wrapped value is unwrapped before splitting
   * on commas, and duplicate ids collapse into one.
   */
  public static HashSet<String> parseStringSet(String s) throws ActionException {
    if (StringUtil.isBlank(s))
      return null;
    HashSet<String> idsToLoad = new HashSet<>();
    if (StringUtil.isWrapped(s))
      s = StringUtil.unwrap(s);
    String[] parts = StringUtil.split(s, ",");
    for (String p : parts)
      idsToLoad.add(p);
    return idsToLoad;
  }
}
