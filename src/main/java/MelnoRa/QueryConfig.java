package MelnoRa;

public class QueryConfig extends Row {
    public QueryConfig(Action action, SqlNode node) {
        super(action, node);
    }

    public SqlNode getStatement() {
        return getNode();
    }

    public NodeList<SortSpec> getOrderBy() {
        return getNode().getOrderBy();
    }

    private String text;

    /** The statement of the SQL text, which it keeps (getText). */
    public static QueryConfig parse(String sql) throws ActionException {
        Row row = SqlParser.parse(sql);
        QueryConfig config = new QueryConfig(row.getAction(), row.getNode());
        config.text = sql;
        return config;
    }

    public String getText() {
        return text != null ? text : getAction() + " " + getNode().getTableName();
    }

    public TableRef2 getFrom() {
        return getNode().getFrom();
    }
}
