package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** Each column of a query is annotated with the source of FROM it belongs to (ColumnPair.getTable()), so its table's name is known behind an alias. */
final class AnnotateTableNameRule extends RuleVisitor {
    public AnnotateTableNameRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.AnnotateTableName, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        List<TableRef2> sources = new ArrayList<>();
        for (TableRef2 table = query.getFrom(); table != null; table = table.hasJoin() ? table.getJoin().getTable() : null) {
            sources.addAll(table.isNested() && table.getAlias() == null ? sources(new SelectQuery(table.getInner())) : List.of(table));
        }
        rewriteQuery(query, e -> {
            if (e instanceof ColumnPair) {
                try {
                    TableRef2 source = sourceOf((ColumnPair) e, sources);
                    ((ColumnPair) e).setTable(source);
                } catch (ActionException ambiguous) {
                    // ResolveObjectNamesRule reports it
                }
            }
            return e;
        });
    }
}
