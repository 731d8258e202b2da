package MelnoRa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * A Hubspot entity schema. 
 *
 */
public class HubspotTableSchema extends TableSchemaBase {

    
    /**
     * Service to get Hubspot schema.
     */
    protected SchemaService schemaService;

    /**
     * Column names to be flagged as reserved.
     */
    private final ArrayList<String> reservedNames = new ArrayList<String>();

    /**
     * The Hubspot type of this table, e.g. custom, static or associations.
     */
    private String hubspotTableType;
    
    /**
     * Whether a column is named by the label of its property instead of its internal name.
     */
    private boolean useDisplayNames;

    /**
     * Whether column names are converted to simple names.
     */
    private boolean useSimpleNames;

    /**
     * Marker in the internal names of versioned properties.
     */
    private String versionSuffix = "_v2_";

    /**
     * Maps the names of versioned properties, with the marker replaced by "_", to their internal names.
     * Columns whose internal name is a key of this map are skipped.
     */
    private HashMap<String, String> legacyNames = new HashMap<String, String>();
    
    /**
     * The data type used for number properties.
     */
    private String numberType = "";

    /**
     * Internal names of the dynamic columns to keep, as read from the table's properties file setting.
     */
    private HashSet<String> allowedColumns;
    
    /**
     * The list of dynamic columns read from the Hubspot properties.
     */
    private ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        
    /**
     * Initializes the schema service.
     * 
     * @param config The configuration object. 
     */
    @Override
    public void initialize(ConfigContext config) throws ActionException {

        super.initialize(config);

        schemaService = connection.createSchemaService(connection.getCatalog(), connection.getSchema(), null, false);
    }

    /**
     * Prepares the table: sets the endpoint and naming options for custom and static tables,
     * or the columns for association tables.
     */
    @Override
    public void initTable() throws ActionException {

        if (StringUtil.isOneOf(new String[] {"AssociationsTypes"}, tableName, true)) {
            
            requiresEndpoint = false;
        } else {

            tableInfo = schemaService.getTable(tableName);

            hubspotTableType = tableInfo.getAttribute("other:hubspottabletype");
            
            numberType = StringUtil.ifEmpty(settings.get("NumberColumnMode"), "decimal");
            
            if (StringUtil.isOneOf(new String[] {"custom", "static"}, hubspotTableType, true)) {
                
                // Endpoint of the column catalogue for this object type.
                String objectType = HubspotPropertyWriter.getInternalTableName(tableInfo);                
                if (StringUtil.isNullOrEmpty(objectType)) {
                    objectType = StringUtil.toLower(tableInfo.getName());
                }
                
                endpoint = EndpointBuilder.buildUrl("sys_tablecolumns", new String[] { "other:objectType", objectType }, Action.SELECT, connection.getSchema());
                responseReader.addPath("/json/results");
                
                useDisplayNames = connection.getBoolean("UseDisplayNames", false);
                
                useSimpleNames = connection.getBoolean("UseSimpleNames", false);
                
                // Reduces the dynamic columns to those listed by the table's properties file setting, if any.
                String propertiesFileName = propertiesFileName(tableName);
                if (!StringUtil.isNullOrEmpty(propertiesFileName)) {

                    String file = connection.getString(propertiesFileName);
                    allowedColumns = HubspotPropertyWriter.parseStringSet(StringUtil.isBlank(file) ? file : new String(StringUtil.readFile(file)).trim());
                }
            } else if (StringUtil.equalsIgnoreCase(hubspotTableType, "properties_history")) {

                // The columns of a property's history entries.
                requiresEndpoint = false;
                loadColumnFile("PropertiesHistoryInternal.rsd");
            } else if (StringUtil.equalsIgnoreCase(hubspotTableType, "associations")) {
                
                requiresEndpoint = false;
                
                addAssociationColumns(connection.getBoolean("ExpandAssociations", false));
            } else {
                
                if (requiresEndpoint) {
                    if (StringUtil.isNullOrEmpty(endpoint)) {
                        throw EmptyExtension.create("", "The endpoint for the '{0}' table could not be determined. Please check the selected schema, and use the fully qualified name (including the schema) when specifying tables/views or if writing a query.", new String[] { tableName });
                    }                
                }
            }
        }
    }
    
    /**
     * Maps the lower-case names of all tables to the shared column file, for custom and static tables.
     */
    @Override
    public Hashtable getColumnDefinitionFiles() throws ActionException {
        
        Hashtable skipTableSet = new Hashtable();
        
        if (StringUtil.isOneOf(new String[] {"custom", "static"}, hubspotTableType, true)) {
            
            TableDefinition[] tables = schemaService.getTables();
            for (TableDefinition table : tables) {

                skipTableSet.put(table.getName().toLowerCase(), "SharedColumnsInternal.rsd");
            }
        }        
        
        return skipTableSet;
    }

    /**
     * Builds the lists of predefined and dynamic columns.
     */
    @Override
    public void buildColumns() throws ActionException {

        addColumns(predefinedColumns, false);
        addColumns(columns, true);
    }

    /**
     * Adds the given list of columns
     * 
     * @param columns  The list of columns to add. 
     * @param toLegacy Determines whether the columns are filtered by the allowed columns.
     */
    private void addColumns(ArrayList<ColumnInfo> columns, boolean toLegacy) throws ActionException {

        for (ColumnInfo column : columns) {

            // The column name internally assigned in Hubspot. This may differ from the displayed name.
            String fieldCode = column.getInternalName();
            
            if (toLegacy && allowedColumns != null && !allowedColumns.contains(fieldCode)) {
                continue;
            }

            if (legacyNames.containsKey(fieldCode)) {
                
                continue;
            }
            
            // The output row for this column.
            PropertyField row = output.currentRow();
            if (columns.size() > 0 && row.hasNoAttributes()) {
                
                row.setAttributes(new HashMap());
            }

            output.addValue("TableName", StringUtil.ifEmpty(column.getTableName(), tableName));
            output.addValue("BaseSchemaName", StringUtil.ifEmpty(column.getSchemaName(), connection.getSchema()));
            output.addValue("BaseCatalogName", StringUtil.ifEmpty(column.getCatalogName(), connection.getCatalog()));
            output.addValue("IsKey", StringUtil.fromBoolean(column.isKey()));
            output.addValue("IsReadOnly", StringUtil.fromBoolean(column.isReadOnly()));
            output.addValue("IsRequired", StringUtil.fromBoolean(column.isRequired()));
            output.addValue("IsHidden", StringUtil.fromBoolean(column.isHidden()));
            output.addValue("ColumnName", column.getColumnName());
            output.addValue("DataTypeName", column.getDataTypeName());
            output.addValue("IsPseudoColumn", StringUtil.fromBoolean(column.isPseudoColumn()));

            output.addValue("other:internalname", fieldCode);
            output.addValue("other:filterable", StringUtil.fromBoolean(column.isFilterable()));
            output.addValue("other:filtername", column.getFilterName());
            output.addValue("other:aggregate", column.getAggregate());
            
            output.addValue("Description", column.getDescription());
            
            output.addValue("Values", column.getValues());
            output.addValue("References", column.getReferences());


            // Determines whether the value is assigned by a database generator. 
            output.addValue("IsDBGenerated", StringUtil.fromBoolean(column.isKey() || StringUtil.toBoolean(column.getAttribute("other:calculated"), false)));

            if (column.getColumnSize() > -1) {
                output.addValue("ColumnSize", StringUtil.fromInt(column.getColumnSize()));
            } else {
                output.addValue("ColumnSize", null);
            }

            column.getAttributes().remove("other:calculated");
            for (Enumeration<String> iterator = (Enumeration<String>)column.getAttributes().keys(); iterator.hasMoreElements();) {

                String k = iterator.nextElement();
                String v = (String) column.getAttributes().get(k);
                
                output.addValue(k, v);
            }

            output.endRow();
        }
    }

    /**
     * Adds hubspot properties as described in a given JSON-node to the list of dynamic columns.
     * 
     * @param jsonProperty The JSON-node that describes the Hubspot property.
     */
    @Override
    public void processRow(PropertyField jsonProperty) throws ActionException {

        String displayName = "";

        // The internal name of the property.
        String internalName = jsonProperty.get("name");

        if (!useDisplayNames) {
            displayName = internalName;
        } else {
            // Use the label as the column name.
            String label = jsonProperty.get("label");
            // Strip double quotes from the label, or fall back to the internal name.
            if (!StringUtil.isNullOrEmpty(label)) {
                if (label.contains("\"")) {
                    label = label.replace("\"", "");
                }
            } else {
                label = internalName;
            }

            displayName = addColumnName(label, false, false);
        }
        
        if (useSimpleNames) {
            displayName = StringUtil.toSimpleName(displayName);
        }

        // Add the property as a column.
        ColumnInfo column = new ColumnInfo(displayName);

        String dataType = jsonProperty.get("type");

        // String columns get a large column size.
        if (StringUtil.equalsIgnoreCase(dataType, "string")) {
            column.setColumnSize(65536);
        }

        // Keep the original Hubspot type and map it to a column data type.
        column.setAttribute("other:fieldType", dataType);

        if (dataType.equalsIgnoreCase("number")) {
            dataType = numberType;
        } else if (dataType.equalsIgnoreCase("bool")) {
            dataType = "boolean";
        } else if (!dataType.equalsIgnoreCase("string") && !dataType.equalsIgnoreCase("datetime") && !dataType.equalsIgnoreCase("date")) {
            dataType = "string";
        }

        column.setDataTypeName(dataType);
        column.setInternalName(internalName);

        String description = jsonProperty.get("description");
        // Properties with a creating or updating user are custom fields.
        if (!StringUtil.isNullOrEmpty(jsonProperty.get("createdUserId")) || !StringUtil.isNullOrEmpty(jsonProperty.get("updatedUserId"))) {
            description = "This column is a custom field. " + description;
        }
        column.setDescription(description);

        column.setNullable(true);

        column.readOnly = StringUtil.toBoolean(jsonProperty.get("modificationmetadata.readonlyvalue"), false);

        column.setReserved(StringUtil.containsString(reservedNames, column.getColumnName(), true));

        String calculated = StringUtil.ifEmpty(jsonProperty.get("calculated"), "false");

        column.setAttribute("other:calculated", calculated);

        columns.add(column);

        if (internalName.contains(versionSuffix)) {
            
            legacyNames.put(StringUtil.replace(internalName, versionSuffix, "_"), internalName);
        }        
    }
    
    /**
     * Adds the columns of the associations table.
     * 
     * @param withAssociations Determines whether the columns of both associated tables are added.
     */
    protected void addAssociationColumns(boolean withAssociations) throws ActionException {

        String associations = tableInfo.getAttribute("other:associatedTable");
        
        if (withAssociations) {
            
            String[] names = StringUtil.split(associations, "|");
            // names[0]: from
            // names[1]: to

            // The internal name of the target table.
            String toTable = HubspotPropertyWriter.getInternalTableName(schemaService.getTable(names[1]));
            toTable = StringUtil.equalsIgnoreCase(toTable, "line_items") ? "line items" : toTable;
            
            // The table names before any numbering, used in the references.
            String[] tables = names.clone();
            
            if (StringUtil.equalsIgnoreCase(names[0], names[1])) {
                
                // Number the names of self-associations to keep the columns apart.
                names[0] += "1";
                names[1] += "2";
            }
            
            addColumn(StringUtil.replace(names[0], "__c", "") + "Id", "long", true, false, false, true, true, "", tables[0] + ".Id", names[0] + " ID", "/from/id", "");
            addColumn(StringUtil.replace(names[1], "__c", "") + "Id", "long", true, false, false, true, true, "", tables[1] + ".Id", names[1] + " ID", "/to/id", toTable);            
        } else {
            
            // The Hubspot ID of this object.
            addColumn("Id", "long", true, false, false, true, true, "id", associations + ".Id", associations + " ID", "/from/id", "");

            // ID of the object that this associations object is associated with.
            addColumn("AssociationId", "long", true, false, false, true, true, "", "", "ID of the object that this " + associations + " object is associated with.", "/to/id", "");

            // Type of the associated object, which can be a contact, deal etc.
            addColumn("Type", "string", true, false, false, true, true, "", "", "Type of the associated object, which can be a contact, deal etc.", "", "");
        }
    }

    /**
     * Adds a predefined Hubspot property as the given column to the output, not mirrored to the output.
     *
     * @param columnName       The name of the column.
     * @param dataType         The data type of the column.
     * @param isKey            Whether the column is a key column.
     * @param isReadOnly       Whether the column is read-only.
     * @param isRequired       Whether the column is required.
     * @param isInsertRequired Whether an insert requires a value for this column.
     * @param isPathParameter  Whether the column is a path parameter.
     * @param internalName     The internal name of the column.
     * @param references       The column referenced by this column.
     * @param description      The description of the column.
     * @param toField          The XPath used for the value on insert.
     * @param toTable          The associated table.
     */
    protected void addColumn(String columnName, String dataType, boolean isKey, boolean isReadOnly, boolean isRequired, boolean isInsertRequired, boolean isPathParameter, String internalName, String references, String description, String toField, String toTable) {

        addColumn(columnName, dataType, isKey, isReadOnly, isRequired, isInsertRequired, isPathParameter, false, internalName, references, description, toField, toTable);
    }

    /**
     * Adds a predefined Hubspot property as the given column to the output.
     *
     * @param columnName       The name of the column.
     * @param dataType         The data type of the column.
     * @param isKey            Whether the column is a key column.
     * @param isReadOnly       Whether the column is read-only.
     * @param isRequired       Whether the column is required.
     * @param isInsertRequired Whether an insert requires a value for this column.
     * @param isPathParameter  Whether the column is a path parameter.
     * @param mirrorToOutput   Whether the value is mirrored to the output.
     * @param internalName     The internal name of the column.
     * @param references       The column referenced by this column.
     * @param description      The description of the column.
     * @param toField          The XPath used for the value on insert.
     * @param toTable          The associated table.
     */
    protected void addColumn(String columnName, String dataType, boolean isKey, boolean isReadOnly, boolean isRequired, boolean isInsertRequired, boolean isPathParameter, boolean mirrorToOutput, String internalName, String references, String description, String toField, String toTable) {

        ColumnInfo column = new ColumnInfo(columnName, tableName, connection.getSchema(), connection.getCatalog());

        column.key = isKey;
        column.dataType = dataType;
        column.readOnly = isReadOnly;
        column.required = isRequired;
        column.description = description;
        column.internalName = internalName;
        column.references = references;

        column.setAttribute("other:insertRequired", StringUtil.fromBoolean(isInsertRequired));
        column.setAttribute("other:isPathParameter", StringUtil.fromBoolean(isPathParameter));
        column.setAttribute("other:insertXPath", toField);
        column.setAttribute("other:toAssociatedTable", toTable);
        column.setAttribute("other:mirrorToOutput", StringUtil.fromBoolean(mirrorToOutput));

        predefinedColumns.add(column);
    }

    /**
     * Gets the name of the properties file setting for the provided table.
     * 
     * @param tableName Defines the name of the table.
     */
    private String propertiesFileName(String tableName) {
        
        String fileNameConfig = "";
        switch (StringUtil.toLower(tableName)) {
            
            case "contacts":
                fileNameConfig = "ContactPropertiesFile";
                break;
                
            case "companies":
                fileNameConfig = "CompanyPropertiesFile";
                break;
                
            case "tickets":
                fileNameConfig = "TicketPropertiesFile";
                break;
                
            case "deals":
                fileNameConfig = "DealPropertiesFile";
                break;
                
            case "quotes":
                fileNameConfig = "QuotePropertiesFile";
                break;
                
            case "products":
                fileNameConfig = "ProductPropertiesFile";
                break;
                
            case "lineitems":
                fileNameConfig = "LineItemPropertiesFile";
                break;
                
            case "feedbacksubmissions":
                fileNameConfig = "FeedbackSubmissionPropertiesFile";
                break;
                
            case "tasks":
                    fileNameConfig = "TaskPropertiesFile";
                    break;
                    
            case "emails":
                    fileNameConfig = "EmailPropertiesFile";
                    break;
                    
            case "meetings":
                    fileNameConfig = "MeetingPropertiesFile";
                    break;
                    
            case "calls":
                    fileNameConfig = "CallPropertiesFile";
                    break;
                    
            case "notes":
                    fileNameConfig = "NotePropertiesFile";
                    break;
                    
            case "goals":
                    fileNameConfig = "GoalPropertiesFile";
                    break;
                    
            default:
                break;
        }
        
        return fileNameConfig;
    }
}
