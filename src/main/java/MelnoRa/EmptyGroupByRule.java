package MelnoRa;

import java.util.List;

/** A GROUP BY without aggregates or HAVING that selects exactly its keys is a DISTINCT: the GROUP BY is emptied and the rows made distinct. */
final class EmptyGroupByRule extends RuleVisitor {
    public EmptyGroupByRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.EmptyGroupBy, context, errors);
    }

    @Override
    protected boolean accepts(Node node) {
        return isTarget(node) && !((SelectQuery) node).getGroupBy().isEmpty() && ((SelectQuery) node).getHaving() == null;
    }

    @Override
    protected void apply(SelectQuery query) {
        List<Expression2> items = query.getColumns();
        List<Expression2> keys = query.getGroupBy();
        boolean aggregates = NormalizationUtil.containsAggregateFunction(query.getColumns())
                || query.getOrderBy().stream().anyMatch(sort -> NormalizationUtil.containsAggregateFunction(sort.getExpression()));
        if (!aggregates && items.stream().allMatch(item -> keys.stream().anyMatch(key -> same(item, key)))
                && keys.stream().allMatch(key -> items.stream().anyMatch(item -> same(item, key)))) {
            query.setGroupBy(new NodeList<>());
            query.setDistinct(true);
        }
    }
}
