/*
 * Builds the schema rows that describe HubSpot tables. execute reads the settings, starts from the
 * fixed table set, and can ask the CustomObjects endpoint for custom object types and their
 * associations. processRow turns each result row into custom tables and association records, and
 * buildAssociationMaps then links the matching tables and fills the name maps. buildObjectTypeList
 * and writeTables run last, because they read the table set, the association lists and the maps
 * that the earlier steps leave in instance fields; writeTables emits one metadata row per table
 * and association table.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HubspotSchemaProvider extends HubspotPropertyWriter implements ActionRequest, ActionResponse {

    /**
     * Copied into BaseSchemaName and BaseCatalogName of every row written.
     */
    private String baseSchemaName;
    private String baseCatalogName;
    /**
     * When true, processRow names a custom table from its labels/plural value; otherwise from its
     * name value.
     */
    private boolean useDisplayNames;
    /**
     * Passed to TableDescriptor2.resolveNames before a table's rows are written.
     */
    private boolean useSimpleNames;
    /**
     * Table key to TableDescriptor2. It is set in execute and extended by processRow, so custom
     * rows can only be handled after createTableDefinitions has filled it.
     */
    private Hashtable tables;
    /**
     * Chooses the association layout: true gives one table per pair of associated objects and
     * plural names in map keys; false gives one associations table per object and singular names.
     */
    private boolean expandAssociations2;

    // Tracking fields
    private final ArrayList<String> objectTypeNames = new ArrayList<String>();
    /**
     * Forward keys such as contact_to_company of pair tables already written, checked in both
     * directions so a pair gets only one table.
     */
    private final ArrayList<String> associationKeys = new ArrayList<String>();
    /**
     * Association name to {fromObjectTypeId, toObjectTypeId}, filled from API rows.
     */
    private final Hashtable customAssociations = new Hashtable();
    /**
     * Directional key with a suffix, for example contact_to_p1_pets_pet_owner, to the association
     * name returned by the API.
     */
    private final Hashtable associationNameMaps = new Hashtable();
    /**
     * Association name to the lowercased name of its to table.
     */
    private final Hashtable associationMaps = new Hashtable();
    /**
     * {objectType, objectTypeSingular} pairs, serialized into every association row.
     */
    private final ArrayList<String[]> objectTypeSingulars = new ArrayList<String[]>();

    /**
     * Returns a fresh map of the fixed tables on each call, and appends
     * EndpointBuilder.objectTypes to objectTypeNames so they are in place before writeTables
     * resolves names.
     */
    public Hashtable createTableDefinitions() {
        Hashtable tables = new Hashtable();

        // static tables
        tables.put("contacts", new TableDescriptor2("contacts", "contacts", "Contact", "0-1", new String[] {"companies", "tickets", "deals", "quotes", "tasks", "notes", "meetings", "emails", "calls"}, "static"));
        tables.put("companies", new TableDescriptor2("companies", "companies", "Company", "0-2", new String[] {"contacts", "tickets", "deals", "quotes", "tasks", "notes", "meetings", "emails", "calls"}, "static"));
        tables.put("tickets", new TableDescriptor2("tickets", "tickets", "Ticket", "0-5", new String[] {"contacts", "companies", "deals"}, "static"));
        tables.put("deals", new TableDescriptor2("deals", "deals", "Deal", "0-3", new String[] {"contacts", "companies", "tickets", "quotes", "line_items", "tasks", "notes", "meetings", "emails", "calls"}, "static"));
        tables.put("quotes", new TableDescriptor2("quotes", "quotes", "Quote", "0-14", new String[] {"contacts", "companies", "deals", "line_items"}, "static"));
        tables.put("products", new TableDescriptor2("products", "products", "Product", "0-7", null, "static"));
        tables.put("line_items", new TableDescriptor2("lineitems", "line_items", "Line_item", "0-8", new String[] {"deals", "quotes"}, "static"));
        tables.put("feedback_submissions", new TableDescriptor2("feedbacksubmissions", "feedback_submissions", "FeedbackSubmission", "0-19", new String[] {"contacts", "tickets"}, "static"));

        // engagement tables
        tables.put("tasks", new TableDescriptor2("tasks", "tasks", "Task", "0-27", null, "static", "EngagementsTasks"));
        tables.put("emails", new TableDescriptor2("emails", "emails", "Email", "0-49", null, "static", "EngagementsEmails"));
        tables.put("meetings", new TableDescriptor2("meetings", "meetings", "Meeting", "0-47", null, "static", "EngagementsMeetings"));
        tables.put("calls", new TableDescriptor2("calls", "calls", "Call", "0-48", null, "static", "EngagementsCalls"));
        tables.put("notes", new TableDescriptor2("notes", "notes", "Note", "0-46", null, "static", "EngagementsNotes"));

        // other tables
        tables.put("goals", new TableDescriptor2("goals", "goal_targets", "goal_target", "", null, "static", "Goals"));

        // properties-history tables: the values that the properties of their parent object type have had
        tables.put("contactpropertieshistory", new TableDescriptor2("contactpropertieshistory", "contacts", "Contact", "", null, "properties_history", "ContactPropertiesHistory"));
        tables.put("companypropertieshistory", new TableDescriptor2("companypropertieshistory", "companies", "Company", "", null, "properties_history", "CompanyPropertiesHistory"));
        tables.put("dealpropertieshistory", new TableDescriptor2("dealpropertieshistory", "deals", "Deal", "", null, "properties_history", "DealPropertiesHistory"));
        tables.put("ticketpropertieshistory", new TableDescriptor2("ticketpropertieshistory", "tickets", "Ticket", "", null, "properties_history", "TicketPropertiesHistory"));

        objectTypeNames.addAll(StringUtil.toList(EndpointBuilder.objectTypes));

        return (tables);
    }

    @Override
    public void execute(ConfigContext context) throws ActionException {
        // Writes no rows at all when FilterUtils rejects the context.
        if (!FilterUtils.accepts(context)) {
            return;
        }

        prepare(context);

        baseSchemaName = settings.getSchema();
        baseCatalogName = settings.getCatalog();
        useDisplayNames = settings.getBoolean("UseDisplayNames", false);
        useSimpleNames = settings.getBoolean("UseSimpleNames", false);
        // Custom tables are included unless IncludeCustomTables is false, while the other flags
        // default to false.
        boolean includeCustom = settings.getBoolean("IncludeCustomTables", true);
        expandAssociations2 = settings.getBoolean("ExpandAssociations", false);

        // Must exist before registerCustomObjects, because processRow adds custom tables to it.
        tables = createTableDefinitions();

        if (includeCustom) {
            // The request fills tables and customAssociations through processRow;
            // buildAssociationMaps reads both, so it has to follow.
            registerCustomObjects(context);
            buildAssociationMaps();
        }

        // Runs after custom registration so that custom tables also get singular-name pairs.
        buildObjectTypeList();

        writeTables(tables, context);
    }

    // Track table names for association resolution and object type singular names.
    private void buildObjectTypeList() {
        for (String name : StringUtil.getKeys(tables, true)) {
            TableDescriptor2 table = (TableDescriptor2)tables.get(name);

            // properties, properties_group and properties_history tables get no pair, and
            // line_items is stored with a space as line items.
            if (!StringUtil.contains(new String[] { "properties_history", "properties_group", "properties" }, table.tableType)) {
                objectTypeSingulars.add(new String[] { StringUtil.textEquals("line_items", table.objectType) ? "line items" : table.objectType, table.objectTypeSingular });
            }
        }
    }

    /**
     * For each table in key order, writes a properties row and then its association rows;
     * properties_history tables get a single row and no association rows.
     */
    private void writeTables(Hashtable tables, ConfigContext context) throws ActionException {
        String[] sortedNames = StringUtil.getKeys(tables, true);

        for (String tableName : sortedNames) {
            TableDescriptor2 table = (TableDescriptor2)tables.get(tableName);
            // Names are resolved before any of them is used in a row value.
            table.resolveNames(objectTypeNames, useSimpleNames);
            // Uses the table's override name when set, else its name, as the properties endpoint
            // and row name.
            String propertiesEndpoint = StringUtil.coalesce(table.tableNameOverride, table.name);
            String tableDescription = "Retrieve the available " + table.name + " in HubSpot.";

            if (StringUtil.textEquals(table.tableType, "properties_history")) {
                // read through its parent's objects (EndpointBuilder.objectUrl), one row per value a property has had
                context.addValue("other:parent", table.objectType);
                // The other:parent value added just before this call goes into the row it ends.
                writeTableMetadata(context, propertiesEndpoint, "", "/json/results", true, false, "", "Retrieve the values that the "
                    + table.objectTypeSingular + " properties named by PropertyName have had.", false, table.tableType, table.objectType,
                    table.objectTypeSingular, table.objectType, "", false);
                continue;
            }

            // write properties ("x") table
            writeTableMetadata(context, propertiesEndpoint,
                "/json/properties/", "/json/results, /json/results/properties", true, true, "=, !=, >, <, >=, <=",
                tableDescription, true, table.tableType, table.objectType,
                table.objectTypeSingular, table.objectType, "", true);

            // write associations tables ("xAssociations", "xToYAssociations")

            if (table.associations.size() != 0) {
                // Each association entry is an objectType name, from the fixed lists or added by
                // buildAssociationMaps, and is looked up below as a key of this.tables.
                if (expandAssociations2) {
                    // expandAssociations2=true: one table per association (objectAToObjectBAssociations)
                    for (String associateTableName : table.associations) {
                        TableDescriptor2 associateTable = (TableDescriptor2)this.tables.get(associateTableName);
                        associateTable.resolveNames(objectTypeNames, useSimpleNames);

                        // generate association table name (item_to_item)
                        String[] associationKey = new String[] { table.objectTypeSingular.toLowerCase() + "_to_" + associateTable.objectTypeSingular.toLowerCase(), associateTable.objectTypeSingular.toLowerCase() + "_to_" + table.objectTypeSingular.toLowerCase() };

                        // for the same config, write only one association table
                        if (associationKeys.contains(associationKey[0]) || associationKeys.contains(associationKey[1])) {
                            // If either direction is already recorded, this pair already has a
                            // table; for example company_to_contact blocks contact_to_company.
                            continue;
                        }

                        // Only the forward key is stored, because the check above covers both
                        // directions.
                        associationKeys.add(associationKey[0]);

                        // Strips __c from both names; tables named contacts and companies give
                        // contactsTocompaniesAssociations.
                        String associationTableName = StringUtil.replace(table.name, "__c", "") + "To" + StringUtil.replace(associateTable.name, "__c", "") + "Associations";
                        // Falls back to the key itself when associationNameMaps has no entry for
                        // it.
                        String actualAssociationName = associationNameMaps.containsKey(associationKey[0]) ? (String)associationNameMaps.get(associationKey[0]) : associationKey[0];

                        // Adds the shared maps and this associate's name as other: values, which
                        // join the row that the next writeTableMetadata call ends.
                        writeAssociationMaps(context, associateTableName);
                        writeTableMetadata(context, associationTableName,
                            "/json/", "/json, /json/results, /json/results/associations", false, false, "",
                            "Retrieve the IDs of all the " + associateTable.name + " objects associated to specific " + table.name + " objects in HubSpot.", false, "associations",
                            table.objectType, table.objectTypeSingular, actualAssociationName, table.getObjectTypeKey() + "|" + associateTable.getObjectTypeKey(), false);
                    }
                } else {
                    // expandAssociations2=false: one table per object (xAssociations)

                    String rawName = table.isCustom ? StringUtil.replace(table.name, "__c", "") : StringUtil.replace(table.objectTypeSingular, "_", "");
                    // Custom tables use their name without __c and the others their singular
                    // without underscores, so Line_item gives LineitemAssociations.
                    String associationTableName = rawName + "Associations";

                    // The table's whole association list goes into this single row.
                    writeAssociationMaps(context, table.getAssociationList());
                    writeTableMetadata(context, associationTableName,
                        "/json/", "/json, /json/results, /json/results/associations", false, false, "",
                        "Retrieve the IDs of all the objects associated to specific " + table.name + " objects in HubSpot.", false, "associations",
                        table.objectType, table.objectTypeSingular, associationTableName, table.name, false);
                }
            }
        }
    }

    private void writeAssociationMaps(ConfigContext context, String associations) throws ActionException {
        context.addValue("other:customAssociationNameMaps", serializeMap(associationNameMaps));
        context.addValue("other:customAssociationMaps", serializeMap(associationMaps));
        context.addValue("other:objectTypeSingularMap", serializeNestedList(objectTypeSingulars));
        context.addValue("other:associations", associations);
    }

    private void writeTableMetadata(ConfigContext context, String tableName, String insertXPath, String selectXPaths, boolean supportsFilters, boolean supportsSorting, String supportedOperators, String description, boolean isObjectsApiTable, String hubspotTableType, String objectType, String objectTypeSingular, String internalName, String associatedTable, boolean supportsProjection) throws ActionException {
        // Adds every column of one schema row and closes it with endRow, so any other: values
        // added just before the call belong to the same row; TableType is always TABLE.
        context.addValue("TableName", tableName);
        context.addValue("BaseSchemaName", baseSchemaName);
        context.addValue("BaseCatalogName", baseCatalogName);
        context.addValue("other:insertXPath", insertXPath);
        context.addValue("other:selectXPaths", selectXPaths);
        context.addValue("other:supportsFilters", StringUtil.boolToString(supportsFilters));
        context.addValue("other:supportsSorting", StringUtil.boolToString(supportsSorting));
        context.addValue("other:isObjectsApiTable", StringUtil.boolToString(isObjectsApiTable));
        context.addValue("Description", description);
        context.addValue("other:objectTypeSingular", objectTypeSingular);
        context.addValue("other:objectType", objectType);
        context.addValue("other:hubspottabletype", hubspotTableType);
        context.addValue("other:internalName", internalName);
        context.addValue("TableType", "TABLE");
        context.addValue("other:associatedTable", associatedTable);
        context.addValue("other:supportedoperators", supportedOperators);
        context.addValue("other:supportsProjection", StringUtil.boolToString(supportsProjection));
        context.endRow();
    }

    // Call the HubSpot API and send the response to the handler function.
    private void registerCustomObjects(ConfigContext context) throws ActionException {
        // elementname and elementpath are added in pairs, each pair naming a result field that
        // processRow reads with field.get, and the two repeatelement paths cover the results and
        // their associations.
        requestItem.setAttribute("GetAllRepeatElementTags", "false");
        requestItem.addAttribute("repeatelement", "/json/results");
        requestItem.addAttribute("repeatelement", "/json/results/associations");
        requestItem.addAttribute("elementname", "tableFullyQualifiedName");
        requestItem.addAttribute("elementpath", "/json/results/fullyQualifiedName");
        requestItem.addAttribute("elementname", "tableInternalName");
        // tableInternalName comes from labels/plural and is used only when UseDisplayNames is set.
        requestItem.addAttribute("elementpath", "/json/results/labels/plural");
        requestItem.addAttribute("elementname", "tableName");
        requestItem.addAttribute("elementpath", "/json/results/name");
        requestItem.addAttribute("elementname", "tableObjectTypeId");
        requestItem.addAttribute("elementpath", "/json/results/objectTypeId");
        requestItem.addAttribute("elementname", "associationName");
        requestItem.addAttribute("elementpath", "/json/results/associations/name");
        requestItem.addAttribute("elementname", "associationFromObjectTypeId");
        requestItem.addAttribute("elementpath", "/json/results/associations/fromObjectTypeId");
        requestItem.addAttribute("elementname", "associationToObjectTypeId");
        requestItem.addAttribute("elementpath", "/json/results/associations/toObjectTypeId");
        requestItem.setAttribute("url", EndpointBuilder.buildUrl("CustomObjects", null, Action.SELECT, settings.getSchema()));
        requestItem.setAttribute("requesttype", "GET");

        // Passes this object as the handler; processRow is the override that receives the result
        // fields.
        context.runRequest(new RestApiRequest(context), requestItem, this);
    }

    // Define a table for each custom object and record its association.
    @Override
    public void processRow(PropertyField field) throws ActionException {
        // create table definition for each object
        String tableFullyQualifiedName = field.get("tableFullyQualifiedName");
        // The same custom object can arrive in several rows, and only the first adds a table,
        // keyed by its fully qualified name.
        if (!tables.containsKey(tableFullyQualifiedName)) {
            String tableName = useDisplayNames ? field.get("tableInternalName") : field.get("tableName");

            // add table definition to collection
            tables.put(tableFullyQualifiedName, new TableDescriptor2(tableName.toLowerCase(), tableFullyQualifiedName, tableFullyQualifiedName, field.get("tableObjectTypeId"), null, "custom"));
        }

        // Runs for every row, including rows whose table was already added.
        handleAssociationRow(field);

    }

    // Collect associations for creating maps based on their object types.
    private void handleAssociationRow(PropertyField field) throws ActionException {
        // create key:value pairs for each unique association type, a key being the name, value being an array of type ids
        String associationName = field.get("associationName");
        // Rows without an association name are skipped, and the first from and to ids seen for a
        // name are kept.
        if (associationName != null && !customAssociations.containsKey(associationName)) {
            customAssociations.put(associationName, new String[] { field.get("associationFromObjectTypeId"), field.get("associationToObjectTypeId") });
        }
    }

    // Build the association name maps from the collected custom associations.
    private void buildAssociationMaps() {
        for (String associationName : StringUtil.getKeys(customAssociations, true)) {
            String[] associations = (String[])customAssociations.get(associationName);

            // An association whose two type ids do not both match a table is skipped.
            TableDescriptor2[] tablePair = findTablePair(associations[0], associations[1]);

            if (tablePair != null) {
                TableDescriptor2 fromTable = tablePair[0];
                TableDescriptor2 toTable = tablePair[1];

                // For pet_owner from contacts to custom table p1_pets, with ExpandAssociations
                // off: myTableName is p1_pets, associationTableName is contact, the suffix is
                // _pet_owner, the keys are p1_pets_to_contact_pet_owner and
                // contact_to_p1_pets_pet_owner, and associationMaps maps pet_owner to p1_pets.
                String myTableName = expandAssociations2 ? toTable.objectType.toLowerCase() : toTable.objectTypeSingular.toLowerCase();
                String associationTableName = expandAssociations2 ? fromTable.objectType.toLowerCase() : fromTable.objectTypeSingular.toLowerCase();

                String assn;

                // A name containing _to_ takes the to table's name as its suffix, and any other
                // name takes itself.
                if (associationName.contains("_to_")) {
                    assn = "_" + myTableName;
                } else {
                    assn = "_" + associationName;
                }

                fromTable.addAssociation(toTable.objectType);

                // A table associated with itself gets one association entry and one map key;
                // otherwise both tables list each other and both directions are mapped.
                if (!StringUtil.textEquals(fromTable.name, toTable.name)) {
                    toTable.addAssociation(fromTable.objectType);
                    associationNameMaps.put(myTableName + "_to_" + associationTableName + assn, associationName);
                }

                associationNameMaps.put(associationTableName + "_to_" + myTableName + assn, associationName);

                associationMaps.put(associationName, myTableName);
            }
        }
    }

    // Find the two tables in each association.
    private TableDescriptor2[] findTablePair(String type1, String type2) {
        // Hashtable order is unspecified, and the scan returns as soon as both ids have matched,
        // or null if it ends first; when type1 equals type2 the same table fills both places.
        Enumeration keys = tables.keys();
        TableDescriptor2 table1 = null;
        TableDescriptor2 table2 = null;

        while (keys.hasMoreElements()) {
            TableDescriptor2 currentTable = (TableDescriptor2)tables.get(keys.nextElement());

            if (StringUtil.textEquals(currentTable.objectTypeId, type1)) {
                table1 = currentTable;
            }

            if (StringUtil.textEquals(currentTable.objectTypeId, type2)) {
                table2 = currentTable;
            }

            if (table1 != null && table2 != null) {
                return new TableDescriptor2[] { table1, table2 };
            }
        }

        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
