package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** A select item naming the alias of an item before it (not a column of a source) gets that item's expression: SELECT age * 2 AS a, a + 1 AS b. */
final class ReplaceAliasInProjectionRule extends RuleVisitor {
    public ReplaceAliasInProjectionRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.ReplaceAliasInProjection, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        List<String> columns = new ArrayList<>();
        sources(query).forEach(source -> columns.addAll(columnNames(source)));
        List<Expression2> before = new ArrayList<>();
        for (int i = 0; i < query.expressions.size(); i++) {
            Expression2 item = query.expressions.get(i);
            query.expressions.set(i, copy(item, (Expression2) rewrite(item, e -> {
                if (e instanceof ColumnPair && ((ColumnPair) e).getTableName() == null && columns.stream().noneMatch(((ColumnPair) e).getName()::equalsIgnoreCase)) {
                    for (Expression2 earlier : before) {
                        if (((ColumnPair) e).getName().equalsIgnoreCase(earlier.getAlias())) {
                            Expression2 replacement = (Expression2) rewrite(earlier, x -> x);
                            replacement.wrapped = true;
                            return replacement;
                        }
                    }
                }
                return e;
            })));
            before.add(query.expressions.get(i));
        }
    }
}
