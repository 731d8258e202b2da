package MelnoRa;

import java.util.List;

/** An expression in GROUP BY (ReplaceByAliasInGroupBy) or ORDER BY (ReplaceByAliasInOrderBy) that an aliased select item computes is replaced by the alias. */
final class ReplaceByAliasRule extends RuleVisitor {
    public ReplaceByAliasRule(QueryContext context, List<Exception> errors, QueryTableOption option) {
        super(option, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        if (option == QueryTableOption.ReplaceByAliasInGroupBy) {
            query.groupBy.replaceAll(item -> alias(query, item));
        } else {
            query.orderBy.replaceAll(sort -> new SortSpec(alias(query, sort.getExpression()), sort.getDirection()));
        }
    }

    private static Expression2 alias(SelectQuery query, Expression2 expression) {
        for (Expression2 item : query.getColumns()) {
            if (item.getAlias() != null && same(item, expression)) {
                return new ColumnPair(item.getAlias());
            }
        }
        return expression;
    }
}
