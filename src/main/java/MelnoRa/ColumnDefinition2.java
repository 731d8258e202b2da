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
        switch (StringUtil.isEmpty(dataType) ? "string" : dataType.toLowerCase()) {
            case "datetime": case "timestamp": return Types.TIMESTAMP;
            case "date": return Types.DATE;
            case "time": return Types.TIME;
            case "int": case "integer": return Types.INTEGER;
            case "long": case "bigint": return Types.BIGINT;
            case "decimal": case "number": case "numeric": return Types.DECIMAL;
            case "double": case "float": case "real": return Types.DOUBLE;
            case "bool": case "boolean": return Types.BOOLEAN;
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
}
