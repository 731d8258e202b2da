package MelnoRa;

import java.util.List;

/** A table: a LISTTABLES row (TableName, BaseSchemaName, BaseCatalogName, Description, "other:" attributes). */
public class TableDefinition {
    private final PropertyField row;

    public TableDefinition(PropertyField row) {
        this.row = row;
    }

    /** A table given by its parts; attributes is a list of names and values, alternating. */
    public TableDefinition(String catalog, String schema, String name, String description, String type, String owner,
            boolean view, List<String> attributes) {
        row = new PropertyField();
        row.set("TableName", name);
        row.set("BaseSchemaName", schema);
        row.set("BaseCatalogName", catalog);
        row.set("Description", description);
        row.set("TableType", view ? "VIEW" : type);
        for (int i = 0; attributes != null && i + 1 < attributes.size(); i += 2) {
            row.set(attributes.get(i), attributes.get(i + 1));
        }
    }

    public String getName() {
        return row.get("TableName");
    }

    public String getSchema() {
        return row.get("BaseSchemaName");
    }

    /** An attribute of the table row; "x" also finds "other:x". */
    public String getAttribute(String key) {
        return row.count(key) > 0 || key.startsWith("other:") ? row.get(key) : row.get("other:" + key);
    }

    public String getOther(String key) {
        return getAttribute(key);
    }

    private SchemaService schema;

    /** Sets where getColumns finds the table's columns. */
    public TableDefinition withSchema(SchemaService schema) {
        this.schema = schema;
        return this;
    }

    /** The table's columns, when the table came from a SchemaService; else none. */
    public ColumnDefinition2[] getColumns() throws ActionException {
        return schema == null ? new ColumnDefinition2[0] : schema.getColumns(getName());
    }
}
