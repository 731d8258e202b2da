package MelnoRa;

import java.util.List;

/** DISTINCT on the rows of one table is dropped when every key column of the table is selected: no two rows can be the same. */
final class RemoveDistinctRule extends RuleVisitor {
    public RemoveDistinctRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.RemoveDistinctIfColumnUnique, context, errors);
    }

    @Override
    protected boolean accepts(Node node) {
        return isTarget(node) && ((SelectQuery) node).isDistinct() && node.getSource().isPlain() && ((SelectQuery) node).getGroupBy().isEmpty()
                && !NormalizationUtil.containsAggregateFunction(((SelectQuery) node).getColumns());
    }

    @Override
    protected void apply(SelectQuery query) {
        List<ColumnDefinition2> keys = context.getColumns(query.getTableName()).stream().filter(ColumnDefinition2::isKey).toList();
        if (!keys.isEmpty() && keys.stream().allMatch(column -> query.getColumns().stream().anyMatch(item -> item instanceof ColumnPair && item.getName().equalsIgnoreCase(column.getName())))) {
            query.setDistinct(false);
        }
    }
}
