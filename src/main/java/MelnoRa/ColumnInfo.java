package MelnoRa;

import java.util.Hashtable;

/** The description of a column: a schema row being built, or a result column with its wire type. */
public class ColumnInfo {
    public String dataType;
    public String description;
    public String internalName;
    public String references;
    public boolean key;
    public boolean readOnly;
    public boolean required;
    private String schema;
    private String catalog;
    private String table;
    private String orgTable;
    private String name;
    private String orgName;
    private int cacheId;
    private int length;
    private int type;
    private int flags;
    private int decimals;
    private int columnSize = -1;
    private boolean nullable;
    private boolean reserved;
    private final Hashtable<String, String> attributes = new Hashtable<>();

    public ColumnInfo(String name) {
        this.name = name;
    }

    public ColumnInfo(String name, String table, String schema, String catalog) {
        this.name = name;
        this.table = table;
        this.schema = schema;
        this.catalog = catalog;
    }

    public ColumnInfo(String schema, String table, String orgTable, String name, String orgName, int cacheId, int length, int type, int flags, int decimals) {
        this.schema = schema;
        this.table = table;
        this.orgTable = orgTable;
        this.name = name;
        this.orgName = orgName;
        this.cacheId = cacheId;
        this.length = length;
        this.type = type;
        this.flags = flags;
        this.decimals = decimals;
    }

    public String getTable() {
        return table;
    }

    public String getTableName() {
        return table;
    }

    public String getSchemaName() {
        return schema;
    }

    public String getCatalogName() {
        return catalog;
    }

    /** The name shown for the column (its alias, if it has one). */
    public String getName() {
        return name;
    }

    /** The column's own name: the original name if known, else the name shown. */
    public String getColumnName() {
        return orgName == null || orgName.isEmpty() ? name : orgName;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getDataTypeName() {
        return dataType;
    }

    public void setDataTypeName(String dataType) {
        this.dataType = dataType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReferences() {
        return references;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isPseudoColumn() {
        return false;
    }

    /** Properties can be filtered on by the search API. */
    public boolean isFilterable() {
        return true;
    }

    public String getFilterName() {
        return null;
    }

    public String getAggregate() {
        return null;
    }

    public String getValues() {
        return null;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, String value) {
        if (value != null) {
            attributes.put(key, value);
        }
    }

    public Hashtable<String, String> getAttributes() {
        return attributes;
    }
}
