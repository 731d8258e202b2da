package MelnoRa;

import java.util.List;

/** A position in ORDER BY or GROUP BY (ORDER BY 2) stands for that select item: it is replaced by the item's expression. */
final class ConstantColumnRule extends RuleVisitor {
    public ConstantColumnRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.ConstantColumn, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) throws ActionException {
        for (int i = 0; i < query.groupBy.size(); i++) {
            query.groupBy.set(i, item(query, query.groupBy.get(i), "GROUP BY"));
        }
        for (int i = 0; i < query.orderBy.size(); i++) {
            SortSpec sort = query.orderBy.get(i);
            query.orderBy.set(i, new SortSpec(item(query, sort.getExpression(), "ORDER BY"), sort.getDirection()));
        }
    }

    private static Expression2 item(SelectQuery query, Expression2 expression, String clause) throws ActionException {
        if (!(expression instanceof Literal) || ((Literal) expression).isText() || expression.getName() == null || !expression.getName().matches("\\d+")) {
            return expression;
        }
        int position = Integer.parseInt(expression.getName());
        if (position < 1 || position > query.getColumns().size() || query.getColumns().get(position - 1) instanceof PseudoColumnHandler) {
            throw ErrorFactory2.create("Normalizer", "The {0} position {1} is not in the select list.", new Object[] {clause, position});
        }
        Expression2 item = query.getColumns().get(position - 1);
        return item.getAlias() != null && clause.equals("ORDER BY") ? new ColumnPair(item.getAlias()) : item;
    }
}
