package MelnoRa;

import java.util.List;

/**
 * Visits a statement in a context; what it meets goes to errors. By itself it names each unnamed derived table and
 * parenthesized join of the statement after the table that its query reads (the nested table name).
 */
class NodeVisitorBase {
    protected final NodeVisitorBase parent;
    protected final List<Exception> errors;

    NodeVisitorBase(NodeVisitorBase parent, List<Exception> errors) {
        this.parent = parent;
        this.errors = errors;
    }

    public void traverse(Node node, QueryContext context) {
        try {
            visit(node, context);
        } catch (Exception e) {
            errors.add(e);
        }
    }

    public void visit(Node node, VisitorContext context) throws Exception {
        for (SelectQuery query : RuleVisitor.queries(node)) {
            for (TableRef2 table = query.getFrom(); table != null; table = table.hasJoin() ? table.getJoin().getTable() : null) {
                if (table.getTableName() == null && (table.isDerivedTable() || table.isNested())) {
                    table.name = table.isDerivedTable() ? table.getSubquery().getTableName() : table.getInner().getTableName();
                }
            }
        }
    }
}
