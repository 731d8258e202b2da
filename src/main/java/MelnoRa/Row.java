package MelnoRa;

/** A parsed statement: its kind and its node (null for an empty statement). */
public class Row {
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
}
