package MelnoRa;

/** A parsed statement: its kind and its node (null for an empty statement). */
public class Row implements Cloneable {
    private final Action action;
    private final SqlNode node;

    public Row(Action action, SqlNode node) {
        this.action = action;
        this.node = node;
    }

    public Action getAction() {
        return action;
    }

    public SqlNode getNode() {
        return node;
    }

    public boolean isEmpty() {
        return node == null;
    }

    public boolean isStoredProcedure() {
        return action == Action.EXECUTE;
    }

    public String getProcedureName() {
        return node.getTableName();
    }

    // added for the cache
    /** The SELECT of the statement. */
    public SelectQuery getSelectClause() {
        return (SelectQuery) node;
    }

    /** A copy whose node is a copy (its lists shared until replaced). */
    @Override
    public Object clone() {
        return new Row(action, (SqlNode) node.clone());
    }

    /** Applies the named rewrites; FormulaAlias: a select item that computes gets its label (the name, upper case) as alias. */
    public static void normalize(Row row, ConnectionSettings provider, DatabaseFunctionResolver resolver, NormalizationOptions options) {
        if (options.names.contains("FormulaAlias")) {
            for (Expression2 item : row.getSelectClause().getColumns()) {
                if (item instanceof FunctionCall && item.getAlias() == null) {
                    item.setAlias(item.getName().toUpperCase());
                }
            }
        }
    }
}
