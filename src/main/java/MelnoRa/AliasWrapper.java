package MelnoRa;

/** Names the FROM table of a query in the catalog of the database that runs it, with an alias (null: none). */
public class AliasWrapper {
    private int type;
    private String alias;
    private String tableName;

    public void setType(int type) {
        this.type = type;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void apply(Row row) {
        TableRef2 from = row.getNode().getFrom();
        row.getNode().from = new TableRef2(tableName, from.getSchema(), from.getTableName(), alias != null ? alias : from.getAlias(), from.getItemType(), from.getJoin(), from.getInner(), from.getSubquery());
    }
}
