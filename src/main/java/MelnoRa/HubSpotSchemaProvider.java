package MelnoRa;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class HubSpotSchemaProvider extends HubspotRequestBuilder implements ActionRequest, ActionResponse {

    /**
     * This is the list of built-in Contact properties we support.
     */
    private static final String[] CONTACT_PROPERTY_NAMES = { "VID", "ListId", "SearchTerms", "CanonicalVid", "ProfileToken", "ProfileUrl", "IdentityProfilesAggregate", "FormSubmissionsAggregate", "MergeAuditsAggregate", "MergedVidsAggregate", "ListMembershipsAggregate" };

    /**
     * This is the list of types for each of the built-in Contacts properties we support. The type at each position in the array corresponds
     * to the property name at the same position in the <code>CONTACT_PROPERTY_NAMES</code> array.
     */
    private static final String[] CONTACT_PROPERTY_TYPES = { "long", "long", "string", "long", "string", "string", "string", "string", "string", "string", "string" };

    /**
     * This is an array of boolean flags that indicate whether each built-in Contact property we support is written as an aggregate column
     * (only the "...Aggregate" properties are). The value at each position in the array corresponds to the property at the same position in
     * the <code>CONTACT_PROPERTY_NAMES</code> array.
     */
    private static final boolean[] CONTACT_IS_KEY_FLAGS = { false, false, false, false, false, false, true, true, true, true, true };

    /**
     * This array is the list of relative XPaths for each of the built-in Contact properties we support. The value at each position in the
     * array corresponds to the property at the same position in the <code>CONTACT_PROPERTY_NAMES</code> array.
     */
    private static final String[] CONTACT_RELATIVE_XPATHS = { "/vid", "", "", "/canonical-vid", "/profile-token", "/profile-url", "/identity-profiles", "/form-submissions", "/merge-audits", "/merged-vids", "/list-memberships" };

    /**
     * This array is the list of alternative relative XPaths for each of the built-in Contact properties we support. The value at each position
     * in the array corresponds to the property at the same position in the <code>CONTACT_PROPERTY_NAMES</code> array.
     */
    private static final String[] CONTACT_ALTERNATIVE_XPATHS = { "/vid", "", "", "", "/publicToken", "/profile-url", "/identities", "/formSubmissions", "/mergeAudit", "/mergedVids", "/listMembership" };

    /**
     * This array is the list of flags written as the "other:filterable" value for each of the built-in Contact properties we support. The
     * value at each position in the array corresponds to the property at the same position in the <code>CONTACT_PROPERTY_NAMES</code> array.
     */
    private static final String[] CONTACT_IS_READ_ONLY_FLAGS = { "true", "true", "true", "false", "false", "false", "false", "false", "false", "false", "false" };

    /**
     * This array is the list of supported SQL operators (as filters) for each property in the <code>CONTACT_PROPERTY_NAMES</code> array.
     */
    private static final String[] CONTACT_OPERATORS = { "=,IN,>", "=", "LIKE,=", "", "", "", "", "", "", "", "" };

    /**
     * This is the list of built-in Deal properties we support.
     */
    private static final String[] DEAL_PROPERTY_NAMES = { "DealId", "IsDeleted", "AssociatedCompanyIds", "AssociatedDealIds", "AssociatedVids" };

    /**
     * This is the list of types for each of the built-in Deal properties we support. The type at each position in the array corresponds to the
     * property name at the same position in the <code>DEAL_PROPERTY_NAMES</code> array.
     */
    private static final String[] DEAL_PROPERTY_TYPES = { "long", "boolean", "string", "string", "string" };

    /**
     * This array is the list of relative XPaths for each of the built-in Deal properties we support. The value at each position in the
     * array corresponds to the property at the same position in the <code>DEAL_PROPERTY_NAMES</code> array.
     */
    private static final String[] DEAL_RELATIVE_XPATHS = { "/dealId", "/isDeleted", "/associations/associatedCompanyIds", "/associations/associatedDealIds", "/associations/associatedVids" };

    /**
     * This array is the list of flags written as the "other:filterable" value for each of the built-in Deal properties we support. The value
     * at each position in the array corresponds to the property at the same position in the <code>DEAL_PROPERTY_NAMES</code> array.
     */
    private static final String[] DEAL_IS_READ_ONLY_FLAGS = { "true", "false", "false", "false", "false" };

    /**
     * This array is the list of supported SQL operators (as filters) for each property in the <code>DEAL_PROPERTY_NAMES</code> array.
     */
    private static final String[] DEAL_OPERATORS = { "=", "", "", "", "" };

    /**
     * This is the list of built-in Company properties we support.
     */
    private static final String[] COMPANY_PROPERTY_NAMES = { "CompanyId", "IsDeleted" };

    /**
     * This is the list of types for each of the built-in Company properties we support. The type at each position in the array corresponds to
     * the property name at the same position in the <code>COMPANY_PROPERTY_NAMES</code> array.
     */
    private static final String[] COMPANY_PROPERTY_TYPES = { "long", "boolean" };

    /**
     * This array is the list of relative XPaths for each of the built-in Company properties we support. The value at each position in the array
     * corresponds to the property at the same position in the <code>COMPANY_PROPERTY_NAMES</code> array.
     */
    private static final String[] COMPANY_RELATIVE_XPATHS = { "/companyId", "/isDeleted" };

    /**
     * This array is the list of flags written as the "other:filterable" value for each of the built-in Company properties we support. The
     * value at each position in the array corresponds to the property at the same position in the <code>COMPANY_PROPERTY_NAMES</code> array.
     */
    private static final String[] COMPANY_IS_READ_ONLY_FLAGS = { "true", "false" };

    /**
     * This array is the list of supported SQL operators (as filters) for each property in the <code>COMPANY_PROPERTY_NAMES</code> array.
     */
    private static final String[] COMPANY_OPERATORS = { "=", "" };

    /**
     * This is the list of built-in Ticket properties we support.
     */
    private static final String[] TICKET_PROPERTY_NAMES = { "Id", "PortalId", "Version", "IsDeleted" };

    /**
     * This is the list of types for each of the built-in Ticket properties we support. The type at each position in the array corresponds to
     * the property name at the same position in the <code>TICKET_PROPERTY_NAMES</code> array.
     */
    private static final String[] TICKET_PROPERTY_TYPES = { "long", "long", "long", "boolean" };

    /**
     * This array is the list of relative XPaths for each of the built-in Ticket properties we support. The value at each position in the array
     * corresponds to the property at the same position in the <code>TICKET_PROPERTY_NAMES</code> array.
     */
    private static final String[] TICKET_RELATIVE_XPATHS = { "/objectId", "/portalId", "/version", "/isDeleted" };

    /**
     * This array is the list of flags written as the "other:filterable" value for each of the built-in Ticket properties we support. The
     * value at each position in the array corresponds to the property at the same position in the <code>TICKET_PROPERTY_NAMES</code> array.
     */
    private static final String[] TICKET_IS_READ_ONLY_FLAGS = { "true", "false", "false", "false" };

    /**
     * This array is the list of supported SQL operators (as filters) for each property in the <code>TICKET_PROPERTY_NAMES</code> array.
     */
    private static final String[] TICKET_OPERATORS = { "=,IN", "", "", "", };

    /**
     * This is the list of built-in Line Item properties we support.
     */
    private static final String[] LINE_ITEM_PROPERTY_NAMES = { "Id", "Name", "Price", "Quantity", "Description", "ProductId", "Version", "IsDeleted", "IncludeDeleted" };

    /**
     * This is the list of types for each of the built-in Line Item properties we support. The type at each position in the array corresponds to
     * the property name at the same position in the <code>LINE_ITEM_PROPERTY_NAMES</code> array.
     */
    private static final String[] LINE_ITEM_PROPERTY_TYPES = { "long", "string", "string", "string", "string", "string", "integer", "boolean", "boolean" };

    /**
     * This array is the list of relative XPaths for each of the built-in Line Item properties we support. The value at each position in the
     * array corresponds to the property at the same position in the <code>LINE_ITEM_PROPERTY_NAMES</code> array.
     */
    private static final String[] LINE_ITEM_RELATIVE_XPATHS = { "/objectId", "/properties/name/value", "/properties/price/value", "/properties/quantity/value", "/properties/description/value", "/properties/hs_product_id/value", "/version", "/isDeleted", "IncludeDeleted" };

    /**
     * This array is the list of flags written as the "other:filterable" value for each of the built-in Line Item properties we support. The
     * value at each position in the array corresponds to the property at the same position in the <code>LINE_ITEM_PROPERTY_NAMES</code> array.
     */
    private static final String[] LINE_ITEM_IS_READ_ONLY_FLAGS = { "true", "false", "false", "false", "false", "false", "false", "false", "true" };

    /**
     * This array is the list of supported SQL operators (as filters) for each property in the <code>LINE_ITEM_PROPERTY_NAMES</code> array.
     */
    private static final String[] LINE_ITEM_OPERATORS = { "=", "", "", "", "", "",  "", "", "=" };

    /**
     * This array is a list of column aliases (i.e. select names) for each built-in line item property.
     */
    private static final String[] LINE_ITEM_ALIASES = { "", "name", "price", "quantity", "description", "hs_product_id",  "", "", "" };

    /**
     * This is the list of built-in Product properties we support.
     */
    private static final String[] PRODUCT_PROPERTY_NAMES = { "Id", "Name", "Sku", "Price", "Description", "Version", "IsDeleted", "IncludeDeleted" };

    /**
     * This is the list of types for each of the built-in Product properties we support. The type at each position in the array corresponds to
     * the property name at the same position in the <code>PRODUCT_PROPERTY_NAMES</code> array.
     */
    private static final String[] PRODUCT_PROPERTY_TYPES = { "long", "string", "string", "string", "string", "integer", "boolean", "boolean" };

    /**
     * This array is the list of relative XPaths for each of the built-in Product properties we support. The value at each position in the array
     * corresponds to the property at the same position in the <code>PRODUCT_PROPERTY_NAMES</code> array.
     */
    private static final String[] PRODUCT_RELATIVE_XPATHS = { "/objectId", "/properties/name/value", "/properties/hs_sku/value", "/properties/price/value", "/properties/description/value", "/version", "/isDeleted", "IncludeDeleted" };

    /**
     * This array is the list of flags written as the "other:filterable" value for each of the built-in Product properties we support. The
     * value at each position in the array corresponds to the property at the same position in the <code>PRODUCT_PROPERTY_NAMES</code> array.
     */
    private static final String[] PRODUCT_IS_READ_ONLY_FLAGS = { "true", "false", "false", "false", "false", "false", "false", "true" };

    /**
     * This array is the list of supported SQL operators (as filters) for each property in the <code>PRODUCT_PROPERTY_NAMES</code> array.
     */
    private static final String[] PRODUCT_OPERATORS = { "=", "", "", "", "", "", "", "=" };

    /**
     * This array is a list of column aliases (i.e. select names) for each built-in product property.
     */
    private static final String[] PRODUCT_ALIASES = { "", "name", "hs_sku", "price", "description", "", "", "" };

    /**
     * This can either contain an reference to the Property Options map generated by a call to the
     * {@link PropertyField#getOptionMap()} method or <code>null</code> if that method has not yet been called. If it is <code>null</code>, it
     * will be set on the first call to {@link #processRow(PropertyField)}.
     */
    protected HashMap optionMap = null;

    /**
     * This is the list of property columns collected through {@link #processRow(PropertyField)}.
     */
    private ArrayList<ColumnDefinition2> columns = new ArrayList<>();

    /**
     * This maps column names to a count of the number of times that name has been seen. This is used to ensure the columns we write do not
     * contain duplicate column names.
     */
    private Hashtable<String, Integer> columnNameCounts = new Hashtable<>();

    /**
     * This is a boolean flag that indicates if the "UseDisplayNames" connection property was set to true, in which case we will use column
     * names based on the display label for each column.
     */
    private boolean useDisplayNames = false;

    /**
     * This is a boolean flag that indicates if the "UseSimpleNames" connection property was set, in which case column names are sanitized
     * before they are written.
     */
    private boolean useSimpleNames = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(ConfigContext configContext) throws ActionException {
        this.initialize(configContext);
        this.checkAuthenticated();

        this.useSimpleNames = connection.getBoolean("UseSimpleNames", false);
        this.useDisplayNames = connection.getBoolean("UseDisplayNames", false);

        Hashtable<String, String> columnSizes = new Hashtable<>();

        if (!StringUtil.isNullOrEmpty(connection.getString("ColumnSizes"))) {
            String[] pairs = StringUtil.split(connection.getString("ColumnSizes"), true);

            for (String pair : pairs) {
                String[] components = StringUtil.splitPair(pair, true, "=");

                if (components.length == 2) {
                    columnSizes.put(StringUtil.normalize(components[0]), components[1]);
                }
            }
        }

        tableName = configContext.get("tablename");

        if (StringUtil.equalsIgnoreCase(tableName, "Contacts") || StringUtil.equalsIgnoreCase(tableName, "ContactsInList")) {
            this.addPropertyColumns(columnSizes, configContext, true, CONTACT_PROPERTY_NAMES, CONTACT_PROPERTY_TYPES, CONTACT_RELATIVE_XPATHS, CONTACT_IS_READ_ONLY_FLAGS, CONTACT_OPERATORS, CONTACT_IS_KEY_FLAGS, CONTACT_ALTERNATIVE_XPATHS, null);

            if (StringUtil.equalsIgnoreCase(tableName, "ContactsInList")) {
                ColumnDefinition2 column = new ColumnDefinition2("AddedAt", "datetime");
                column.relativeXPath = "/addedat";

                this.writeColumn(configContext, column, true, false, false, columnSizes);
            }

            row.put("pushsingleattrvalue", "false");

            this.writeProperties(configContext, HubspotPropertyWriter.parseStringSet(connection.getString("ContactPropertiesFile")), columnSizes, true, Endpoint.getEndpointUrl(Endpoint.ApiOperation.SELECT_ALL_CONTACT_PROPERTIES), Endpoint.getJsonPath(Endpoint.ApiOperation.SELECT_ALL_CONTACT_PROPERTIES));
        }
        else if (StringUtil.equalsIgnoreCase(tableName, "Companies")) {
            this.addPropertyColumns(columnSizes, configContext, false, COMPANY_PROPERTY_NAMES, COMPANY_PROPERTY_TYPES, COMPANY_RELATIVE_XPATHS, COMPANY_IS_READ_ONLY_FLAGS, COMPANY_OPERATORS, null, null, null);
            this.writeProperties(configContext, HubspotPropertyWriter.parseStringSet(connection.getString("CompanyPropertiesFile")), columnSizes, false, Endpoint.getEndpointUrl(Endpoint.ApiOperation.SELECT_ALL_COMPANY_PROPERTIES), Endpoint.getJsonPath(Endpoint.ApiOperation.SELECT_ALL_COMPANY_PROPERTIES));
        }
        else if (StringUtil.equalsIgnoreCase(tableName, "Tickets")) {
            this.addPropertyColumns(columnSizes, configContext, false, TICKET_PROPERTY_NAMES, TICKET_PROPERTY_TYPES, TICKET_RELATIVE_XPATHS, TICKET_IS_READ_ONLY_FLAGS, TICKET_OPERATORS, null, null, null);
            this.writeProperties(configContext, HubspotPropertyWriter.parseStringSet(connection.getString("TicketPropertiesFile")), columnSizes, false, Endpoint.getEndpointUrl(Endpoint.ApiOperation.SELECT_ALL_TICKET_PROPERTIES), Endpoint.getJsonPath(Endpoint.ApiOperation.SELECT_ALL_TICKET_PROPERTIES));
        }
        else if (StringUtil.equalsIgnoreCase(tableName, "Deals")) {
            this.addPropertyColumns(columnSizes, configContext, false, DEAL_PROPERTY_NAMES, DEAL_PROPERTY_TYPES, DEAL_RELATIVE_XPATHS, DEAL_IS_READ_ONLY_FLAGS, DEAL_OPERATORS, null, null, null);
            this.writeProperties(configContext, HubspotPropertyWriter.parseStringSet(connection.getString("DealPropertiesFile")), columnSizes, false, Endpoint.getEndpointUrl(Endpoint.ApiOperation.SELECT_ALL_DEAL_PROPERTIES), Endpoint.getJsonPath(Endpoint.ApiOperation.SELECT_ALL_DEAL_PROPERTIES));
        }
        else if (StringUtil.equalsIgnoreCase(tableName, "LineItems")) {
            this.addPropertyColumns(columnSizes, configContext, false, LINE_ITEM_PROPERTY_NAMES, LINE_ITEM_PROPERTY_TYPES, LINE_ITEM_RELATIVE_XPATHS, LINE_ITEM_IS_READ_ONLY_FLAGS, LINE_ITEM_OPERATORS, null, null, LINE_ITEM_ALIASES);
            this.writeProperties(configContext, HubspotPropertyWriter.parseStringSet(connection.getString("LineItemPropertiesFile")), columnSizes, false, Endpoint.getEndpointUrl(Endpoint.ApiOperation.SELECT_ALL_LINE_ITEM_PROPERTIES), Endpoint.getJsonPath(Endpoint.ApiOperation.SELECT_ALL_LINE_ITEM_PROPERTIES));
        }
        else if (StringUtil.equalsIgnoreCase(tableName, "Products")) {
            this.addPropertyColumns(columnSizes, configContext, false, PRODUCT_PROPERTY_NAMES, PRODUCT_PROPERTY_TYPES, PRODUCT_RELATIVE_XPATHS, PRODUCT_IS_READ_ONLY_FLAGS, PRODUCT_OPERATORS, null, null, PRODUCT_ALIASES);
            this.writeProperties(configContext, HubspotPropertyWriter.parseStringSet(connection.getString("ProductPropertiesFile")), columnSizes, false, Endpoint.getEndpointUrl(Endpoint.ApiOperation.SELECT_ALL_PRODUCT_PROPERTIES), Endpoint.getJsonPath(Endpoint.ApiOperation.SELECT_ALL_PRODUCT_PROPERTIES));
        }
        else {
            this.writeSchemaFile(configContext, tableMeta.getName() + ".rsd");
        }

        columnNameCounts.clear();
        columns.clear();
    }

    /**
     * Writes the columns of a table's schema file: each attr element's name, xs:type, key, readonly and desc, and its "other:"
     * attributes.
     */
    private void writeSchemaFile(ConfigContext configContext, String name) throws ActionException {
        Element info = readSchemaFile(connection, name);
        if (info == null) {
            throw new ActionException("500", "The schema file " + name + " was not found.");
        }
        NodeList attrs = info.getElementsByTagName("attr");
        for (int i = 0; i < attrs.getLength(); i++) {
            Element attr = (Element) attrs.item(i);
            configContext.addValue("ColumnName", attr.getAttribute("name"));
            configContext.addValue("BaseSchemaName", connection.getSchema());
            configContext.addValue("BaseCatalogName", connection.getCatalog());
            configContext.addValue("DataTypeName", attr.getAttribute("xs:type"));
            configContext.addValue("IsKey", StringUtil.boolToString(Boolean.parseBoolean(attr.getAttribute("key"))));
            configContext.addValue("IsReadOnly", StringUtil.boolToString(Boolean.parseBoolean(attr.getAttribute("readonly"))));
            configContext.addValue("Description", attr.getAttribute("desc"));
            NamedNodeMap all = attr.getAttributes();
            for (int j = 0; j < all.getLength(); j++) {
                if (all.item(j).getNodeName().startsWith("other:")) {
                    configContext.addValue(all.item(j).getNodeName(), all.item(j).getNodeValue());
                }
            }
            configContext.endRow();
        }
    }

    /**
     * The api:info element of a schema file, from the Location folder or else the driver's own copy; null when there is none.
     */
    public static Element readSchemaFile(ConnectionSettings connection, String name) throws ActionException {
        if (!new File(connection.getProperty("location"), name).isFile() && HubSpotSchemaProvider.class.getResource("/schema/" + name) == null) {
            return null;
        }
        try {
            return (Element) TableSchemaBase.readSchemaFile(connection, name).getElementsByTagName("api:info").item(0);
        }
        catch (Exception e) {
            throw new ActionException("500", "Cannot read the schema file " + name + ": " + e.getMessage());
        }
    }

    /**
     * Writes the read-only "ExtraUrlParameters" column, which lets the user pass additional name=value parameters when selecting data.
     *
     * @param configContext
     *            The current {@link ConfigContext}.
     * @throws ActionException
     *             Thrown if we were unable to write the extra arguments column.
     */
    private void writeExtraUrlParametersColumn(ConfigContext configContext) throws ActionException {
        ColumnDefinition2 column = new ColumnDefinition2("ExtraUrlParameters", "string");
        column.description = "An input only property for specifying additional parameters when selecting data from HubSpot. Specify the parameters as name=value pairs in a comma separated list. For instance, 'param1=value1,param2=value2,param3=value3'.";

        this.writeColumn(configContext, column, true, false, false, new Hashtable<>());
    }

    /**
     * Writes the details of a column into the specified context.
     *
     * @param configContext
     *            The current {@link ConfigContext}.
     * @param definition
     *            The {@link ColumnDefinition2} that defines the column to write.
     * @param isReadOnly
     *            Indicates if the column we are writing is read-only.
     * @param isKey
     *            Indicates if the column we are writing is a key column.
     * @param isAggregate
     *            Indicates if the column we are writing is an aggregate column.
     * @param options
     *            A map of column sizes we will use to set the maximum size of the column based on whether the column appears in the map.
     */
    private void writeColumn(ConfigContext configContext, ColumnDefinition2 definition, boolean isReadOnly, boolean isKey, boolean isAggregate, Hashtable<String, String> options) throws ActionException {
        this.writeColumnWithOptions(configContext, definition, isReadOnly, isKey, isAggregate, options, "", null);
    }

    /**
     * Writes the details of a non-mirror column into the specified context.
     *
     * @param configContext
     *            The current {@link ConfigContext}.
     * @param column
     *            The {@link ColumnDefinition2} that defines the column to write.
     * @param isReadOnly
     *            Indicates if the column we are writing is read-only.
     * @param isKey
     *            Indicates if the column we are writing is a key column.
     * @param isAggregate
     *            Indicates if the column we are writing is an aggregate column.
     * @param options
     *            A map of column sizes we will use to set the maximum size of the column based on whether the column appears in the map.
     * @param alternativeXPath
     *            The alternative relative XPath of the column.
     * @param optionValues
     *            The option values of the column, or <code>null</code>.
     */
    private void writeColumnWithOptions(ConfigContext configContext, ColumnDefinition2 column, boolean isReadOnly, boolean isKey, boolean isAggregate, Hashtable<String, String> options, String alternativeXPath, Hashtable<String, String> optionValues) throws ActionException {
        this.writeColumnDetails(configContext, column, isReadOnly, isKey, false, isAggregate, options, alternativeXPath, optionValues);
    }

    /**
     * Writes the details of a column into the specified context and ends the record.
     *
     * @param configContext
     *            The current {@link ConfigContext}.
     * @param column
     *            The {@link ColumnDefinition2} that defines the column to write out.
     * @param isReadOnly
     *            A boolean flag identifying if the column we writing is read-only.
     * @param isKey
     *            A boolean flag identifying if the column we are writing is a key column.
     * @param isMirror
     *            A boolean flag identifying if the column we are writing is a mirror column.
     * @param isAggregate
     *            A boolean flag identifying if the column we are writing is an aggregate column.
     * @param options
     *            A map of column sizes we will use to set the maximum size of the column based on whether the column appears in the map.
     * @param alternativeXPath
     *            The alternative relative XPath of the column.
     * @param optionValues
     *            A reference to a map containing the mapping between the public string representation of property options and the internal
     *            representation of their values.
     */
    private void writeColumnDetails(ConfigContext configContext, ColumnDefinition2 column, boolean isReadOnly, boolean isKey, boolean isMirror, boolean isAggregate, Hashtable<String, String> options, String alternativeXPath, Hashtable<String, String> optionValues) throws ActionException {
        configContext.addValue("ColumnName", StringUtil.replace(column.name, "*", "_"));
        configContext.addValue("BaseSchemaName", connection.getSchema());
        configContext.addValue("BaseCatalogName", connection.getCatalog());
        configContext.addValue("DataTypeName", column.dataType);
        configContext.addValue("IsReadOnly", StringUtil.boolToString(isReadOnly));
        configContext.addValue("IsKey", StringUtil.boolToString(isKey));

        if (isMirror) {
            configContext.addValue("other:mirror", "true");
        }

        this.writeColumnSize(configContext, column.name, column.dataType, options);

        configContext.addValue("other:selectname", column.selectName);
        configContext.addValue("other:isaggregate", StringUtil.boolToString(isAggregate));
        configContext.addValue("other:relativexpath", column.relativeXPath);
        configContext.addValue("other:alternativerelativexpath", alternativeXPath);
        configContext.addValue("other:supportedoperators", column.supportedOperators);
        configContext.addValue("other:filterable", StringUtil.normalizeBool(column.filterable));
        configContext.addValue("Description", column.description);
        configContext.addValue("IsDBGenerated", StringUtil.boolToString(isKey || column.isCalculated));

        if (optionValues != null) {
            StringBuilder optionString = new StringBuilder();
            Enumeration keys = optionValues.keys();

            while (keys.hasMoreElements()) {
                String displayName = (String) keys.nextElement();
                String value = optionValues.get(displayName);

                if (!displayName.equals(value)) {
                    if (optionString.length() > 0) {
                        optionString.append(",");
                    }

                    optionString.append(displayName + ":" + value);
                }
            }

            configContext.addValue("other:optionvalues", optionString.toString());
        }

        configContext.endRow();
    }

    /**
     * Writes a column size definition to the context.
     *
     * @param configContext
     *            The current {@link ConfigContext}.
     * @param name
     *            The column name to use when looking up the column size.
     * @param type
     *            The data type of the column.
     * @param options
     *            A map of column sizes we will use to set the maximum size of the column based on whether the column appears in the map.
     */
    private void writeColumnSize(ConfigContext configContext, String name, String type, Hashtable<String, String> options) throws ActionException {
        String qualifiedName = StringUtil.normalize(tableName + "." + name);

        if (options.containsKey(qualifiedName)) {
            this.writeSizeOrPrecision(configContext, qualifiedName, type, options);
        }
        else if (options.containsKey(name.toLowerCase())) {
            this.writeSizeOrPrecision(configContext, name, type, options);
        }
    }

    /**
     * Writes the column size or precision to the context.
     *
     * @param configContext
     *            The current {@link ConfigContext}.
     * @param key
     *            The key into the options map needed to lookup the column size.
     * @param type
     *            The type of the column.
     * @param options
     *            A map of column sizes we will use to set the maximum size of the column based on whether the column appears in the map.
     */
    private void writeSizeOrPrecision(ConfigContext configContext, String key, String type, Hashtable<String, String> options) throws ActionException {
        if (this.isNumericType(type)) {
            configContext.addValue("NumericPrecision", options.get(key.toLowerCase()));
        }
        else {
            configContext.addValue("ColumnSize", options.get(key.toLowerCase()));
        }
    }

    /**
     * Requests the dynamic list of properties for the specified table and writes the corresponding columns, followed by the
     * "ExtraUrlParameters" column.
     *
     * @param configContext
     *            The current {@link ConfigContext}.
     * @param propertyNames
     *            The names of the properties to write, or <code>null</code> to write all of them.
     * @param options
     *            A map of column sizes we will use to set the maximum size of the column based on whether the column appears in the map.
     * @param isReadOnly
     *            A boolean flag identifying if the columns we write should be designated read-only (not applied to the Contacts table).
     * @param endpoint
     *            The URL used to select the properties.
     * @param repeatPath
     *            The repeat element of the properties response.
     * @throws ActionException
     *             Thrown if an error occurred while reading the table.
     */
    private void writeProperties(ConfigContext configContext, HashSet<String> propertyNames, Hashtable<String, String> options, boolean isReadOnly, String endpoint, String repeatPath) throws ActionException {
        row.put("url", endpoint);
        row.put("repeatelement", repeatPath);

        configContext.runRequest(new ExecuteRequestHandler(), row, this);
        StringUtil.sort(columns, new ColumnComparator());

        for (int index = 0; index < columns.size(); index++) {
            ColumnDefinition2 column = columns.get(index);
            boolean readOnly = isReadOnly && !StringUtil.equalsIgnoreCase(tableName, "Contacts");

            if (propertyNames == null || propertyNames.contains(column.selectName)) {
                writeColumnWithOptions(configContext, column, readOnly, false, false, options, "", column.optionValues);
            }
        }

        this.writeExtraUrlParametersColumn(context);
    }

    /**
     * Writes the built-in properties of a table to the context.
     *
     * @param columnSizes
     *            A map of column sizes we will use to set the maximum size of the column based on whether the column appears in the map.
     * @param configContext
     *            The current {@link ConfigContext}.
     * @param writeAdditionalContactColumns
     *            A boolean flag identifying if the properties belong to a Contacts table, in which case the columns are read-only and use the
     *            aggregate flags and alternative XPaths.
     * @param propertyNames
     *            The property names.
     * @param propertyTypes
     *            The property types.
     * @param relativeXpaths
     *            The relative XPaths.
     * @param filterFlags
     *            The filterable flags.
     * @param operators
     *            The supported operators.
     * @param keyFlags
     *            The aggregate flags (Contacts only).
     * @param alternativeXpaths
     *            The alternative relative XPaths (Contacts only).
     * @param aliases
     *            The select names, or <code>null</code>.
     */
    private void addPropertyColumns(Hashtable<String, String> columnSizes, ConfigContext configContext, boolean writeAdditionalContactColumns, String[] propertyNames, String[] propertyTypes, String[] relativeXpaths, String[] filterFlags, String[] operators, boolean[] keyFlags, String[] alternativeXpaths, String[] aliases) throws ActionException {
        for (int index = 0; index < propertyNames.length; index++) {
            boolean isKeyColumn = index == 0;
            boolean isReadOnly = writeAdditionalContactColumns || StringUtil.equalsIgnoreCase(tableName, "Companies") || isKeyColumn;
            boolean isMirrorColumn = false;
            String name = propertyNames[index];
            String alternativeRelativeXpath = writeAdditionalContactColumns ? alternativeXpaths[index] : "";
            boolean isAggregate = false;

            if (writeAdditionalContactColumns) {
                isAggregate = keyFlags[index];

                if (name.equals("VID")) {
                    // The VID is the key of Contact tables; it is writeable only
                    // in the ContactsInList table.

                    isKeyColumn = true;

                    if (StringUtil.equalsIgnoreCase(tableName, "ContactsInList")) {
                        isReadOnly = false;
                    }
                }
                else if (StringUtil.equalsIgnoreCase(tableName, "ContactsInList") && StringUtil.containsIgnoreCase(name, "ListId")) {
                    isKeyColumn = true;
                    isReadOnly = false;
                    isMirrorColumn = true;
                }
                else if (StringUtil.equalsIgnoreCase(tableName, "Contacts") && StringUtil.containsIgnoreCase(name, "SearchTerms")) {
                    isMirrorColumn = true;
                }
            }

            columnNameCounts.put(name.toLowerCase(), 1);

            ColumnDefinition2 column = new ColumnDefinition2(name, propertyTypes[index]);

            if (aliases != null) {
                column.selectName = aliases[index];
            }

            column.relativeXPath = relativeXpaths[index];
            column.filterable = filterFlags[index];
            column.supportedOperators = operators[index];

            this.writeColumnDetails(configContext, column, isReadOnly, isKeyColumn, isMirrorColumn, isAggregate, columnSizes, alternativeRelativeXpath, null);
        }
    }

    /**
     * Returns the column name unchanged if it has not been seen yet, or the name with the incremented count appended to it otherwise.
     *
     * @param columnName
     *            The name of the column we want to ensure is unique.
     * @param columnNameCounts
     *            The map of column name counts; the count of an already known name is incremented.
     * @return The column name originally passed into this method, or the name with a unique numeric value appended to it, to help ensure
     *         that we have a unique column name.
     */
    private String uniqueName(String columnName, Hashtable<String, Integer> columnNameCounts) {
        String name = columnName.toLowerCase();
        String uniqueName = columnName;

        if (columnNameCounts.containsKey(name)) {
            int count = columnNameCounts.get(name);
            count++;
            columnNameCounts.remove(name);
            columnNameCounts.put(name, count);

            uniqueName = columnName + count;
        }

        return uniqueName;
    }

    /**
     * Evaluates the specified type string and returns <code>true</code> if the type represents a numeric type. Valid types on which this
     * method returns <code>true</code> include: "int", "integer", "double", "decimal", and "long".
     *
     * @param type
     *            The data type we want to evaluate to determine if it is numeric.
     * @return <code>true</code> if the type is one of a set of known numeric types (for instance, "int", "integer", "double", etc).
     */
    private boolean isNumericType(String type) {
        return StringUtil.equalsIgnoreCase(type, "int") || StringUtil.equalsIgnoreCase(type, "integer") || StringUtil.equalsIgnoreCase(type, "double") || StringUtil.equalsIgnoreCase(type, "decimal") || StringUtil.equalsIgnoreCase(type, "long");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processRow(PropertyField field) throws ActionException {
        String columnName = "";
        String propertyName = field.getAttribute("name");

        if (!useDisplayNames) {
            columnName = propertyName;
        }
        else {
            String label = field.getAttribute("label");

            if (StringUtil.isNullOrEmpty(label)) {
                label = propertyName;
            }

            columnName = this.toCamelCase(label);
        }

        if (useSimpleNames) {
            columnName = StringUtil.sanitize(columnName);
        }

        String proposedName = this.uniqueName(columnName, columnNameCounts);
        ColumnDefinition2 column = new ColumnDefinition2();
        column.name = proposedName;

        String type = field.getAttribute("type");
        column.filterable = StringUtil.boolToString(!StringUtil.equalsIgnoreCase(type, "enumeration"));

        if (type.equalsIgnoreCase("number")) {
            type = "double";
        }
        else if (type.equalsIgnoreCase("bool")) {
            type = "boolean";
        }
        else if (!type.equalsIgnoreCase("string") && !type.equalsIgnoreCase("datetime") && !type.equalsIgnoreCase("date")) {
            type = "string";
        }

        column.dataType = type;

        column.selectName = propertyName;
        column.relativeXPath = "/properties/" + propertyName + "/value";
        column.description = field.getAttribute("description");

        Hashtable optionValues = new Hashtable();

        if (optionMap == null) {
            optionMap = field.getOptionMap();
        }

        if (optionMap.containsKey("options_value")) {
            Vector options = field.getOptionRows();
            int index = (Integer) optionMap.get("options_value");
            int labelIndex = (Integer) optionMap.get("options_label");

            if (options.size() > index) {
                Object values = options.get(index);
                Object labels = options.get(labelIndex);

                if (values instanceof Vector) {
                    Vector valueVector = (Vector) values;
                    Vector labelVector = (Vector) labels;

                    for (int i = 0; i < labelVector.size(); i++) {
                        optionValues.put((String) labelVector.get(i), (String) valueVector.get(i));
                    }
                }
            }
        }

        column.optionValues = optionValues;
        columnNameCounts.put(proposedName.toLowerCase(), 1);
        column.isCalculated = StringUtil.parseBoolean(field.getAttribute("calculated"), false);
        columns.add(column);
    }
}
