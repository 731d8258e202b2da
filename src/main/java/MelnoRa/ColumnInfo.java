package MelnoRa;

/** The description of a result column: its names, where it comes from and its wire type. */
public class ColumnInfo {
    private final String schema;
    private final String table;
    private final String orgTable;
    private final String name;
    private final String orgName;
    private final int cacheId;
    private final int length;
    private final int type;
    private final int flags;
    private final int decimals;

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

    /** The name shown for the column (its alias, if it has one). */
    public String getName() {
        return name;
    }

    /** The column's own name: the original name if known, else the name shown. */
    public String getColumnName() {
        return orgName == null || orgName.isEmpty() ? name : orgName;
    }
}
