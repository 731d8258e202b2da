package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** A position in ORDER BY or GROUP BY (ORDER BY 2) stands for that select item (a star counts its columns): it is replaced by the item's expression. */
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

    private Expression2 item(SelectQuery query, Expression2 expression, String clause) throws ActionException {
        if (!(expression instanceof Literal) || ((Literal) expression).isText() || expression.getName() == null || !expression.getName().matches("\\d+")) {
            return expression;
        }
        List<Expression2> items = new ArrayList<>();
        List<TableRef2> sources = sources(query);
        for (Expression2 item : query.getColumns()) {
            for (TableRef2 source : item instanceof PseudoColumnHandler ? sources : List.<TableRef2>of()) {
                if (item.getTableName() == null || names(source, item.getTableName())) {
                    columnNames(source).forEach(name -> items.add(new ColumnPair(sources.size() > 1 ? source.getReference() : null, name, null)));
                }
            }
            if (!(item instanceof PseudoColumnHandler)) {
                items.add(item);
            }
        }
        int position = Integer.parseInt(expression.getName());
        if (position < 1 || position > items.size()) {
            throw ErrorFactory2.create("Normalizer", "The {0} position {1} is not in the select list.", new Object[] {clause, position});
        }
        Expression2 item = items.get(position - 1);
        return item.getAlias() != null && clause.equals("ORDER BY") ? new ColumnPair(item.getAlias()) : item;
    }
}
