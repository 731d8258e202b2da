package MelnoRa;

import java.util.List;

/** DISTINCT over rows that are distinct already is dropped: the groups of a GROUP BY whose keys are all selected, or the one row of aggregates without GROUP BY. */
final class DistinctRule extends RuleVisitor {
    public DistinctRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.Distinct, context, errors);
    }

    @Override
    protected boolean accepts(Node node) {
        return isTarget(node) && ((SelectQuery) node).isDistinct();
    }

    @Override
    protected void apply(SelectQuery query) {
        List<Expression2> items = query.getColumns();
        boolean keysSelected = !query.getGroupBy().isEmpty() && query.getGroupBy().stream().allMatch(key -> items.stream().anyMatch(item -> same(item, key)));
        boolean oneRow = query.getGroupBy().isEmpty() && !items.isEmpty()
                && items.stream().allMatch(item -> NormalizationUtil.containsAggregateFunction(item) || isConstant(item));
        if (keysSelected || oneRow) {
            query.setDistinct(false);
        }
    }
}
