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
}
