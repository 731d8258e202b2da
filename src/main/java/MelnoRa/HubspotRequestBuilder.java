/*
 * Turns a parsed statement against a HubSpot table into request content. initialize must run
 * first: it binds the context record, connection and query, resolves the table name and loads the
 * table definition. prepareBuilders then fills the request state, column list, statement and
 * action, which every JSON builder reads. The builders read the statement's value expressions,
 * skip hidden or empty columns (empty ones are kept on UPDATE), format values by column type, map
 * dropdown options and turn dates into epoch milliseconds. writeSyncSettings flattens one
 * sync-settings record into an output row.
 */
package MelnoRa;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class HubspotRequestBuilder {
   protected Vector<PropertyField> rows = new Vector<PropertyField>();
   protected ConfigContext context = null;
   protected PropertyField row = null;
   protected ConnectionSettings connection = null;
   /**
    * Shared by all instances and created on first use in parseDateMillis.
    */
   protected static CacheValue dateParser = null;
   protected Row query;
   protected String tableName;
   protected TableDefinition tableMeta;
   /**
    * Both names point at the same column list once prepareBuilders has run.
    */
   protected ColumnList exported, fieldSet;
   protected Node statement;
   protected Action operation;
   protected String auxiliaryText;
   protected String auxiliaryValue;
   protected String requestUrl, requestMethod;
   protected QueryState requestBody;

   /**
    * Reads the record, connection and query from the context; the parameters are copied onto the
    * record before the required fields are checked and before the settings are applied at the end.
    */
   protected void initialize(ConfigContext ctx) throws ActionException {
      this.context = ctx;
      this.row = ctx.getRecord();
      this.connection = (ConnectionSettings)this.context.get("connection");
      StringUtil.copyValues(ctx.getParameters(), this.row, false);
      StringUtil.requireFields(this.row, Endpoint.messagePaths, Endpoint.errorTypePaths, Endpoint.errorTypePath, Endpoint.rateLimitErrorTypes, "EQUALS");
      this.query = (Row)ctx.get("query");
      // The query's node names the table when it has one; otherwise the record's tablename
      // property does.
      this.tableName = this.query == null || this.query.getNode() == null ? this.row.getPropertyValue("tablename") : this.query.getNode().getTableName();
      // The table definition is loaded only for a known table with either no query or a non-empty
      // query that is not a stored procedure, so tableMeta can stay null.
      if (this.tableName != null && (this.query == null || !this.query.isEmpty() && !this.query.isStoredProcedure())) {
         this.tableMeta = QueryLogger.loadTableDefinition(this.context, this.tableName, true);
         // An input the table's schema file gives its operation: the nested rows to read.
         if (!StringUtil.isEmpty(this.tableMeta.getAttribute("other:subrepeatpath")) && StringUtil.isEmpty(ctx.getValue("subrepeatpath"))) {
            // A value already given for subrepeatpath is never replaced by the schema's.
            ctx.getParameters().set("subrepeatpath", this.tableMeta.getAttribute("other:subrepeatpath"));
         }
      }

      SettingsLoader.apply(this.connection, this.row);
   }

   /**
    * Needs initialize first and a non-null query: the column list is loaded for the resolved table
    * name, and the statement and action come from the query.
    */
   protected void prepareBuilders() throws ActionException {
      this.requestBody = new QueryState();
      this.fieldSet = this.exported = QueryLogger.loadColumns(this.connection, this.tableName);
      this.requestBody.setColumns(this.exported);
      this.statement = this.query.getNode();
      this.requestBody.setStatement(this.statement);
      this.operation = this.query.getAction();
      this.requestBody.setAction(this.operation);
   }

   public void checkAuthenticated() throws ActionException {
      // Only checks that a non-empty access token is present.
      if (StringUtil.isEmpty(this.connection.get("oauthaccesstoken"))) {
         throw HubSpotMessages.newError("Error", "All queries against HubSpot must be authenticated. Please consult the help for information on how to authenticate to HubSpot.", new Object[0]);
      }
   }

   public String getPropertyValue(String propertyName) throws ActionException {
      // Returns the value of the first expression whose name matches; a missing property and an
      // empty one both come back as an empty string.
      for (Expression2 expression : this.statement.getExpressions()) {
         if (StringUtil.isEqual(expression.getName(), propertyName)) {
            ValueHolder holder = new ValueHolder();
            QueryLogger.readLiteral((Literal)expression.getValue(), holder);
            return holder.value;
         }
      }

      return "";
   }

   // Values below 10^10 are taken as seconds and scaled to milliseconds.
   protected String toEpochMillis(String timestamp) {
      String epoch = null;
      // Empty, non-numeric and "0" inputs give null rather than a number. For example 42 is below
      // the limit and becomes 42000, while 12345678901 is kept as is.
      if (!StringUtil.isEmpty(timestamp) && StringUtil.isNumeric(timestamp) && !timestamp.equals("0")) {
         long msTimestamp = Long.parseLong(timestamp);
         if (msTimestamp < 10000000000L) {
            msTimestamp *= 1000L;
         }

         epoch = "" + msTimestamp;
      }

      return epoch;
   }

   /**
    * Wraps the properties array in an object with braces, except for tickets, where the bare array
    * from buildPropertiesJson is returned.
    */
   protected String buildAssociationsJson(String table, String keyName, String valueName) throws ActionException {
      StringBuilder json = new StringBuilder();
      Hashtable propertyValues = this.copyPropertyValues(this.statement.getExpressions());
      boolean written = false;
      if (!StringUtil.isEqual(table, "tickets")) {
         json.append("{\r\n  ");
      }

      // Lower-case keys work here because copyPropertyValues lowercases names; Deals is matched
      // case-insensitively, while tickets is matched exactly.
      if (table.equalsIgnoreCase("Deals") && (propertyValues.containsKey("associatedvids") || propertyValues.containsKey("associatedcompanyids") || propertyValues.containsKey("associateddealids"))) {
         // written tells whether an earlier association entry needs a comma before the next one.
         written = false;
         json.append("\"associations\": {");
         String vids;
         if (propertyValues.containsKey("associatedvids")) {
            written = true;
            // An empty value becomes JSON null; any other value is placed in brackets unchanged,
            // so 12,34 becomes [12,34].
            vids = StringUtil.isEmpty((String)propertyValues.get("associatedvids")) ? "null" : "[" + propertyValues.get("associatedvids") + "]";
            json.append("\r\n    \"associatedVids\": " + vids);
         }

         if (propertyValues.containsKey("associatedcompanyids")) {
            if (written) {
               json.append(",");
            }

            written = true;
            vids = StringUtil.isEmpty((String)propertyValues.get("associatedcompanyids")) ? "null" : "[" + propertyValues.get("associatedcompanyids") + "]";
            json.append("\r\n    \"associatedCompanyIds\": " + vids);
         }

         if (propertyValues.containsKey("associateddealids")) {
            if (written) {
               json.append(",");
            }

            vids = StringUtil.isEmpty((String)propertyValues.get("associateddealids")) ? "null" : "[" + propertyValues.get("associateddealids") + "]";
            json.append("\r\n    \"associatedDealIds\": " + vids);
         }

         // The trailing comma separates the associations object from the properties entry appended
         // next.
         json.append("\r\n  },\r\n");
      }

      json.append(this.buildPropertiesJson(table, keyName, valueName, Boolean.valueOf(true)));
      if (!StringUtil.isEqual(table, "tickets")) {
         json.append("\r\n}");
      }

      return json.toString();
   }

   /**
    * Builds a JSON array with one object per settable column, with the column name under keyName
    * and its value under valueName; the "properties" key is written only when includeKey is set
    * and the table is not tickets.
    */
   protected String buildPropertiesJson(String table, String keyName, String valueName, Boolean includeKey) throws ActionException {
      ColumnDefinition2 property = null;
      StringBuffer json = new StringBuffer();
      if (includeKey && !StringUtil.isEqual(table, "tickets")) {
         json.append("  \"properties\":");
      }

      json.append(" [\r\n");
      Hashtable propertyValues = this.copyPropertyValues(this.statement.getExpressions());
      // This column is never written into the properties array.
      propertyValues.remove("additional email addresses");
      String[] keys = StringUtil.keysOf(propertyValues);

      for(int i = 0; i < keys.length; ++i) {
         String key = keys[i];
         // The column's selectname is the name written to JSON; the lowercased key is only used to
         // find the column.
         property = this.exported.getColumn(key);
         String name = property.getAttribute("other:selectname");
         int ctype = property.getType();
         String value = (String)propertyValues.get(key);
         // Empty values are left out except on UPDATE, where they are still written, as an empty
         // string.
         if (!StringUtil.isEmpty(value) || this.operation == Action.UPDATE) {
            if (!property.isHidden() && !StringUtil.isEmpty(name)) {
               boolean isAggregate = StringUtil.toBoolean(property.getAttribute("other:isaggregate"), false);
               boolean isCsv = StringUtil.toBoolean(property.getAttribute("other:iscsv"), false);
               // Aggregate and CSV columns take their JSON type from the aggregate category
               // instead of from the column's SQL type.
               String category = isAggregate || isCsv ? "aggregate" : FilterUtils.typeName(ctype);
               JsonValueType rtype = QueryLogger.resolveType(category, JsonValueType.DEFAULT);
               String dvalue = this.formatValue(value, ctype, isAggregate, isCsv);
               String optionDescriptions = property.getAttribute("other:optionvalues");
               if (!StringUtil.isEmpty(optionDescriptions)) {
                  // Option values turn a stored key into its label, provided dropdown labels are
                  // enabled on the record.
                  dvalue = this.mapOptionValue(dvalue, property, Boolean.valueOf(false));
               }

               if (rtype == JsonValueType.STRING && !isAggregate) {
                  dvalue = StringUtil.quote(dvalue);
               }

               // A comma is added only when the buffer ends with the closing brace of an earlier
               // entry; the opening bracket never ends that way, so the first entry gets none.
               if (json.length() > 0 && json.lastIndexOf("}") == json.length() - 1) {
                  json.append(",\r\n");
               }

               json.append("    {\r\n");
               json.append("      \"" + keyName + "\": " + StringUtil.quote(name) + ",\r\n");
               // An empty formatted value is written as "" so the entry still has a JSON value.
               json.append("      \"" + valueName + "\": " + (dvalue.equals("") ? "\"\"" : dvalue) + "\r\n");
               json.append("    }");
            }

         }
      }

      json.append("\r\n  ]");
      return json.toString();
   }

   /**
    * Names are lowercased, so a later expression whose name differs only in case overwrites an
    * earlier one; a missing value becomes an empty string.
    */
   protected Hashtable copyPropertyValues(ExpressionList<Expression2> parameters) {
      Hashtable values = new Hashtable();
      ValueHolder holder = new ValueHolder();

      for (Expression2 expression : parameters) {
         QueryLogger.readLiteral((Literal)expression.getValue(), holder);
         values.put(expression.getName().toLowerCase(), StringUtil.defaultIfNull(holder.value, ""));
      }

      return values;
   }

   /**
    * The option list has the form key:label,key:label; forward lookups map a key to its label and
    * reverse lookups map a label to its key. With 1:Open,2:Closed, the value 2 maps to Closed, and
    * in reverse Closed maps to 2.
    */
   public String mapOptionValue(String value, ColumnDefinition2 property, Boolean reverse) throws ActionException {
      String useDropdownLabels = this.row.getPropertyValue("UseDropdownLabels");
      // Labels are used unless UseDropdownLabels is set to false; an unset value counts as true.
      if (!Boolean.valueOf(StringUtil.toBoolean(useDropdownLabels, true))) {
         return value;
      } else {
         String optionDescriptions = property.getAttribute("other:optionvalues");
         // The substring test only skips the split when the value cannot appear at all; the actual
         // match compares whole keys or labels.
         if (optionDescriptions.contains(value)) {
            String[] options = StringUtil.split(optionDescriptions, ",");

            for(int i = 0; i < options.length; ++i) {
               String option = options[i];
               String[] keyvalue = StringUtil.split(option, ":");
               // Entries without exactly one colon are ignored, and a value with no match is
               // returned unchanged.
               if (keyvalue.length == 2) {
                  if (reverse) {
                     if (keyvalue[1].equals(value)) {
                        return keyvalue[0];
                     }
                  } else if (keyvalue[0].equals(value)) {
                     return keyvalue[1];
                  }
               }
            }
         }

         return value;
      }
   }

   /**
    * The vid text goes into the array as is and unquoted, so a comma-separated list gives several
    * array entries.
    */
   protected String buildVidsJson(String vid) throws ActionException {
      StringBuffer json = new StringBuffer();
      json.append("{\r\n  \"vids\": [\r\n");
      json.append("    " + vid);
      json.append("\r\n  ]\r\n}");
      return json.toString();
   }

   protected String buildRequestJson() throws ActionException {
      JsonBuilder writer = new JsonBuilder();
      return this.writeParameters(writer);
   }

   protected String writeParameters(JsonBuilder writer) throws ActionException {
      // A delete sends the filter values held in the request state; other operations send the
      // statement's value expressions.
      if (this.operation == Action.DELETE) {
         Hashtable filterValues = this.requestBody.getFilters();
         Enumeration keys = filterValues.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            this.writeParameter(writer, this.exported.getColumn(key), ((OperationParam)filterValues.get(key)).getValue());
         }
      } else {
         Hashtable propertyValues = this.copyPropertyValues(this.statement.getExpressions());
         String[] keys = StringUtil.keysOf(propertyValues);

         for(int i = 0; i < keys.length; ++i) {
            String key = keys[i];
            ColumnDefinition2 property = this.exported.getColumn(key);
            this.writeParameter(writer, property, (String)propertyValues.get(key));
         }
      }

      return writer.toString();
   }

   /**
    * Writes one value at /json followed by the column's relative path, with the same skip rules as
    * buildPropertiesJson: hidden columns are never written, and empty values are written only on
    * UPDATE.
    */
   protected void writeParameter(JsonBuilder writer, ColumnDefinition2 property, String value) throws ActionException {
      int ctype = property.getType();
      if (!property.isHidden()) {
         if (!StringUtil.isEmpty(value) || this.operation == Action.UPDATE) {
            String path = property.getAttribute("other:relativexpath");
            boolean isAggregate = StringUtil.toBoolean(property.getAttribute("other:isaggregate"), false);
            boolean isCsv = StringUtil.toBoolean(property.getAttribute("other:iscsv"), false);
            String category = isAggregate || isCsv ? "aggregate" : FilterUtils.typeName(ctype);
            JsonValueType rtype = QueryLogger.resolveType(category, JsonValueType.DEFAULT);
            String dvalue = this.formatValue(value, ctype, isAggregate, isCsv);
            // An empty or null formatted value is passed on as an empty string.
            if (StringUtil.isEmpty(dvalue)) {
               dvalue = "";
            }

            writer.put("/json" + path, dvalue, rtype);
         }
      }
   }

   /**
    * Aggregate columns and empty values come back unchanged. CSV values are bracketed, so a,b
    * becomes [a,b]; timestamps and dates become epoch milliseconds, with dates parsed as
    * date-only; other types go through formatByType.
    */
   protected String formatValue(String value, int ctype, boolean isAggregate, boolean isCsv) throws ActionException {
      if (!isAggregate && !StringUtil.isEmpty(value)) {
         String dvalue = null;
         if (isCsv && !StringUtil.isEmpty(value)) {
            dvalue = "[" + value + "]";
         } else if (ctype == java.sql.Types.TIMESTAMP) {
            dvalue = "" + parseDateMillis(value, false);
         } else if (ctype == java.sql.Types.DATE) {
            dvalue = "" + parseDateMillis(value, true);
         } else {
            dvalue = QueryLogger.formatByType(value, ctype, "word");
         }

         return dvalue;
      } else {
         return value;
      }
   }

   /**
    * Colons and hyphens become underscores. The text is split only when an underscore appears
    * after the first character, and each non-empty part gets an upper-case first letter. So
    * deal-stage gives DealStage, name stays name, and _a_b stays _a_b because its first underscore
    * is at index 0.
    */
   protected String toCamelCase(String value) throws ActionException {
      String result = value.replace(":", "_").replace("-", "_");
      if (result.indexOf("_") > 0) {
         String[] parts = StringUtil.split(result, "_");
         result = "";

         for(int i = 0; i < parts.length; ++i) {
            if (!StringUtil.isEmpty(parts[i])) {
               result = result + parts[i].substring(0, 1).toUpperCase() + parts[i].substring(1);
            }
         }
      }

      return result;
   }

   public static long parseDateMillis(String value, boolean dateOnly) throws ActionException {
      // The parser is created lazily and then reused by every call.
      if (dateParser == null) {
         dateParser = new CacheValue();
      }

      // Drop a zone offset that follows the millisecond part.
      if (dateOnly && value.length() > 23 && (value.charAt(23) == '-' || value.charAt(23) == '+')) {
         // Index 23 is the first position after text of the form yyyy-MM-ddTHH:mm:ss.SSS; only
         // date-only parsing drops the offset.
         value = value.substring(0, 23);
      }

      return dateParser.parse(value, dateOnly, true).getTimeInMillis();
   }

   /**
    * Expects enabled and importoninstall in the record with non-null values, since both are read
    * with toString. The first kind, in the order product, deal, contact, line item, whose property
    * name is non-null supplies the property fields and the setting type.
    */
   public void writeSyncSettings(PropertyField record, ConfigContext output) throws ActionException {
      Vector values = record.getValues();
      HashMap indexes = record.getIndexes();
      // a mapping kind the response did not send reads as NULL (its columns are not in the row's index)
      for (String kind : new String[] {"product", "deal", "contact", "lineitem"}) {
         for (String field : new String[] {"propertyname", "datatype", "targethubspotproperty"}) {
            // putIfAbsent returns null for a new key, so each missing column gets a fresh index at
            // the end of the values, holding null.
            if (indexes.putIfAbsent(kind + "syncsettings_properties_" + field, values.size()) == null) {
               values.add(null);
            }
         }
      }
      String enabled = values.get((Integer)indexes.get("enabled")).toString();
      String importOnInstall = values.get((Integer)indexes.get("importoninstall")).toString();
      String propertyName = null;
      String dataType = null;
      String targetHubspotProperty = null;
      String settingType = null;
      if (values.get((Integer)indexes.get("productsyncsettings_properties_propertyname")) != null) {
         propertyName = values.get((Integer)indexes.get("productsyncsettings_properties_propertyname")).toString();
         dataType = values.get((Integer)indexes.get("productsyncsettings_properties_datatype")).toString();
         targetHubspotProperty = values.get((Integer)indexes.get("productsyncsettings_properties_targethubspotproperty")).toString();
         settingType = "PRODUCT";
      } else if (values.get((Integer)indexes.get("dealsyncsettings_properties_propertyname")) != null) {
         propertyName = values.get((Integer)indexes.get("dealsyncsettings_properties_propertyname")).toString();
         dataType = values.get((Integer)indexes.get("dealsyncsettings_properties_datatype")).toString();
         targetHubspotProperty = values.get((Integer)indexes.get("dealsyncsettings_properties_targethubspotproperty")).toString();
         settingType = "DEAL";
      } else if (values.get((Integer)indexes.get("contactsyncsettings_properties_propertyname")) != null) {
         propertyName = values.get((Integer)indexes.get("contactsyncsettings_properties_propertyname")).toString();
         dataType = values.get((Integer)indexes.get("contactsyncsettings_properties_datatype")).toString();
         targetHubspotProperty = values.get((Integer)indexes.get("contactsyncsettings_properties_targethubspotproperty")).toString();
         settingType = "CONTACT";
      } else if (values.get((Integer)indexes.get("lineitemsyncsettings_properties_propertyname")) != null) {
         propertyName = values.get((Integer)indexes.get("lineitemsyncsettings_properties_propertyname")).toString();
         dataType = values.get((Integer)indexes.get("lineitemsyncsettings_properties_datatype")).toString();
         targetHubspotProperty = values.get((Integer)indexes.get("lineitemsyncsettings_properties_targethubspotproperty")).toString();
         settingType = "LINE_ITEM";
      }

      if (!StringUtil.isEmpty(propertyName)) {
         output.addValue("PropertyName", propertyName);
      }

      if (!StringUtil.isEmpty(dataType)) {
         output.addValue("DataType", dataType);
      }

      if (!StringUtil.isEmpty(targetHubspotProperty)) {
         output.addValue("TargetHubspotProperty", targetHubspotProperty);
      }

      if (!StringUtil.isEmpty(settingType)) {
         output.addValue("SettingType", settingType);
      }

      String appId = "";
      // For a select the app id comes from the filters; for other operations it comes from the
      // statement's value expressions.
      if (this.operation == Action.SELECT) {
         if (this.requestBody.getFilters().containsKey("appid")) {
            appId = ((OperationParam)this.requestBody.getFilters().get("appid")).getValue();
         }
      } else {
         appId = this.getPropertyValue("appid");
      }

      if (!StringUtil.isEmpty(appId)) {
         output.addValue("AppId", appId);
      }

      // Enabled and ImportOnInstall are always written and the other columns only when non-empty;
      // each call ends exactly one output row.
      output.addValue("Enabled", enabled);
      output.addValue("ImportOnInstall", importOnInstall);
      output.endRow();
   }
}
