package MelnoRa;

/** A table named in a statement, with its schema (null when none was given). */
public class TableSource {
    private final String schema;
    private final String table;

    public TableSource(String schema, String table) {
        this.schema = schema;
        this.table = table;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }
}
