package MelnoRa;

import java.util.ArrayList;
import java.util.List;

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

    /** The SELECT of the statement. */
    public SelectQuery getSelectClause() {
        return (SelectQuery) node;
    }

    /** A copy whose node is a copy (its lists shared until replaced). */
    @Override
    public Object clone() {
        return new Row(action, node == null ? null : (SqlNode) node.clone());
    }

    /** A query of a statement. */
    public Row(Node node) {
        this(Action.SELECT, (SqlNode) node);
    }

    /**
     * Runs the statement's query through the Normalizer with the options (its rules read the tables of the
     * provider's session); the first error it meets is thrown.
     */
    public static void normalize(Row row, ConnectionSettings provider, DatabaseFunctionResolver resolver, NormalizationOptions options) throws ActionException {
        List<Exception> errors = new ArrayList<>();
        new Normalizer(options, new QueryContext(provider.getSession()), errors).normalize(row.getNode());
        if (!errors.isEmpty()) {
            Exception error = errors.get(0);
            throw error instanceof ActionException ? (ActionException) error : new ActionException("Normalizer", error.getMessage(), error);
        }
    }
}
