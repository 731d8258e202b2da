package MelnoRa;

import java.util.List;

/** A SELECT without FROM reads the one-row table of no columns, NO_TABLE_QUERY_TABLE. */
final class DummyTableRule extends RuleVisitor {
    public DummyTableRule(List<Exception> errors) {
        super(QueryTableOption.DummyTable, null, errors);
    }

    @Override
    protected boolean accepts(Node node) {
        return isTarget(node) && node.getFrom() == null;
    }

    @Override
    protected void apply(SelectQuery query) {
        query.from = new TableRef2("NO_TABLE_QUERY_TABLE");
    }
}
