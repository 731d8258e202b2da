package MelnoRa;

import java.util.List;

/** A derived table without an alias gets one (derived1, derived2, ...), so its columns can be named. */
final class TableExprWithQueryRule extends RuleVisitor {
    public TableExprWithQueryRule(QueryTableOption option, QueryContext context, List<Exception> errors) {
        super(option, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        int count = 0;
        for (TableRef2 table = query.getFrom(); table != null; table = table.hasJoin() ? table.getJoin().getTable() : null) {
            if (table.isDerivedTable() && table.getAlias() == null) {
                table.alias = "derived" + (++count);
            }
        }
    }
}
