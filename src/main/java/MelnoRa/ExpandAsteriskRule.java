package MelnoRa;

import java.util.List;

/** "*" and "t.*" in the select list become the columns of the sources (of t), each qualified by its source when there are several. */
final class ExpandAsteriskRule extends RuleVisitor {
    public ExpandAsteriskRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.ExpandAsterisk, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        List<TableRef2> sources = sources(query);
        ExpressionList<Expression2> items = new ExpressionList<>();
        for (Expression2 item : query.getColumns()) {
            if (!(item instanceof PseudoColumnHandler)) {
                items.add(item);
                continue;
            }
            int count = items.size();
            for (TableRef2 source : sources) {
                if (item.getTableName() == null || names(source, item.getTableName())) {
                    for (String name : columnNames(source)) {
                        items.add(new ColumnPair(sources.size() > 1 ? source.getReference() : null, name, null));
                    }
                }
            }
            if (items.size() == count) {
                items.add(item);
            }
        }
        query.expressions = items;
    }
}
