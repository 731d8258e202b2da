package MelnoRa;

import java.sql.Types;
import java.util.Hashtable;

/** A column of a table: a LISTCOLUMNS row (ColumnName, DataTypeName, IsKey, ..., "other:" attributes). */
public class ColumnDefinition2 {
    public String name;
    public String dataType;
    public String description;
    public String filterable;
    public String relativeXPath;
    public String selectName;
    public String supportedOperators;
    public boolean isCalculated;
    public Hashtable optionValues;
    private final String tableName;
    private final PropertyField row;

    public ColumnDefinition2() {
        this(null, new PropertyField());
    }

    public ColumnDefinition2(String name, String dataType) {
        this(null, new PropertyField());
        this.name = name;
        this.dataType = dataType;
    }

    public ColumnDefinition2(String tableName, PropertyField row) {
        this.tableName = tableName;
        this.row = row;
        name = row.get("ColumnName");
        dataType = row.get("DataTypeName");
        description = row.get("Description");
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return StringUtil.isEmpty(row.get("TableName")) ? tableName : row.get("TableName");
    }

    /** An attribute of the column row; "x" also finds "other:x". */
    public String getAttribute(String key) {
        return row.count(key) > 0 || key.startsWith("other:") ? row.get(key) : row.get("other:" + key);
    }

    /** The type as a java.sql.Types value. */
    public int getDataType() {
        return sqlType(StringUtil.isEmpty(dataType) ? "string" : dataType);
    }

    /** The java.sql.Types value of a schema type name (DataTypeName). */
    public static int sqlType(String typeName) {
        switch (typeName.toLowerCase()) {
            case "datetime": case "timestamp": return Types.TIMESTAMP;
            case "date": return Types.DATE;
            case "time": return Types.TIME;
            case "int": case "integer": return Types.INTEGER;
            case "long": case "bigint": return Types.BIGINT;
            case "decimal": case "number": case "numeric": return Types.DECIMAL;
            case "double": case "float": case "real": return Types.DOUBLE;
            case "bool": case "boolean": case "bit": return Types.BOOLEAN;
            default: return Types.VARCHAR;
        }
    }

    private boolean flag(String key) {
        return StringUtil.toBoolean(row.get(key), false);
    }

    public boolean isKey() {
        return flag("IsKey");
    }

    public boolean isReadOnly() {
        return flag("IsReadOnly");
    }

    public boolean isRequired() {
        return flag("IsRequired");
    }

    public boolean isHidden() {
        return flag("IsHidden");
    }

    public boolean isNullable() {
        return !isKey() && !isRequired();
    }

    /** A field of the record itself (its id), not one of its "properties". */
    public boolean isTopLevel() {
        return isKey();
    }

    public boolean isIdColumn() {
        return isKey() || "id".equalsIgnoreCase(name);
    }

    public int getLength() {
        return StringUtil.toInt(row.get("ColumnSize"), 2000);
    }

    // Other names the callers use.
    public String getOther(String key) {
        return getAttribute(key);
    }

    public String getOption(String key) {
        return getAttribute(key);
    }

    public String getProperty(String key) {
        return getAttribute(key);
    }

    public int getType() {
        return getDataType();
    }

    /** A column as a JDBC result describes it; dataType is a java.sql.Types value. */
    public ColumnDefinition2(int ordinal, String catalog, String schema, String tableName, String columnName, int dataType,
            int bufferLength, int columnSize, int decimalDigits, int numPrecRadix, boolean key, boolean readOnly, boolean hidden,
            boolean nullable, boolean searchable, boolean signed, boolean pseudo, String remarks, String defaultValue,
            Hashtable optionValues) {
        this(tableName, new PropertyField());
        name = columnName;
        this.dataType = FilterUtils.typeName(dataType);
        description = remarks;
        this.optionValues = optionValues;
        row.set("OrdinalPosition", String.valueOf(ordinal));
        row.set("CatalogName", catalog);
        row.set("SchemaName", schema);
        row.set("BufferLength", String.valueOf(bufferLength));
        row.set("ColumnSize", String.valueOf(columnSize));
        row.set("NumericScale", String.valueOf(decimalDigits));
        row.set("NumPrecRadix", String.valueOf(numPrecRadix));
        row.set("IsKey", String.valueOf(key));
        row.set("IsReadOnly", String.valueOf(readOnly));
        row.set("IsHidden", String.valueOf(hidden));
        row.set("IsRequired", String.valueOf(!nullable));
        row.set("IsSearchable", String.valueOf(searchable));
        row.set("IsSigned", String.valueOf(signed));
        row.set("IsPseudoColumn", String.valueOf(pseudo));
        row.set("DefaultValue", defaultValue);
    }

    protected void setAttribute(String key, String value) {
        row.set(key, value);
    }

    public String getColumnName() {
        return name;
    }

    public String getCatalog() {
        return row.get("CatalogName");
    }

    public String getSchema() {
        return row.get("SchemaName");
    }

    public String getTypeName() {
        return dataType;
    }

    public int getColumnSize() {
        return getLength();
    }

    public int getBufferLength() {
        return StringUtil.toInt(row.get("BufferLength"), 0);
    }

    public int getDecimalDigits() {
        return StringUtil.toInt(row.get("NumericScale"), 0);
    }

    public int getNumPrecRadix() {
        return StringUtil.toInt(row.get("NumPrecRadix"), 10);
    }

    /** A java.sql.ResultSetMetaData nullability value. */
    public int getNullable() {
        return isNullable() ? java.sql.ResultSetMetaData.columnNullable : java.sql.ResultSetMetaData.columnNoNulls;
    }

    public boolean isSearchable() {
        return StringUtil.toBoolean(row.get("IsSearchable"), true);
    }

    public boolean isSigned() {
        int type = getDataType();
        return StringUtil.toBoolean(row.get("IsSigned"), type == Types.INTEGER || type == Types.BIGINT || type == Types.DECIMAL || type == Types.DOUBLE);
    }

    public boolean isWritable() {
        return StringUtil.toBoolean(row.get("IsWritable"), !isReadOnly());
    }

    public String getRemarks() {
        return description;
    }

    public String getDefaultValue() {
        return row.get("DefaultValue");
    }
}
