package MelnoRa;

import java.util.List;

/**
 * A select item's alias used in GROUP BY (ReplaceAliasInGroupBy) or ORDER BY (ReplaceAliasInOrderBy) is replaced by
 * the item's expression. In GROUP BY a column of a source of that name wins over the alias.
 */
final class ReplaceAliasRule extends RuleVisitor {
    public ReplaceAliasRule(QueryContext context, List<Exception> errors, QueryTableOption option) {
        super(option, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        boolean groupBy = option == QueryTableOption.ReplaceAliasInGroupBy;
        List<TableRef2> sources = sources(query);
        if (groupBy) {
            query.groupBy.replaceAll(item -> {
                Expression2 aliased = aliased(query, item);
                return aliased == null || sources.stream().anyMatch(s -> columnNames(s).stream().anyMatch(item.getName()::equalsIgnoreCase)) ? item : aliased;
            });
        } else {
            query.orderBy.replaceAll(sort -> {
                Expression2 aliased = aliased(query, sort.getExpression());
                return aliased == null ? sort : new SortSpec(aliased, sort.getDirection());
            });
        }
    }

    /** The select item whose alias the expression names (an unqualified column that is not the item itself), else null. */
    private static Expression2 aliased(SelectQuery query, Expression2 expression) {
        if (expression instanceof ColumnPair && expression.getTableName() == null) {
            for (Expression2 item : query.getColumns()) {
                if (expression.getName().equalsIgnoreCase(item.getAlias()) && !(item instanceof ColumnPair && item.getName().equalsIgnoreCase(item.getAlias()))) {
                    return item;
                }
            }
        }
        return null;
    }
}
