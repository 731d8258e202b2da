package MelnoRa;

import java.util.List;

/**
 * "EXISTS (SELECT ... FROM t WHERE c)" in WHERE becomes a semi join of t on c ("NOT EXISTS" an anti join), when the
 * subquery reads one table without grouping or a limit; its unqualified columns of t are qualified first, as they
 * name t inside the subquery.
 */
final class SemiAntiJoinExistsRule extends RuleVisitor {
    public SemiAntiJoinExistsRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.SemiAntiJoinEXISTS, context, errors);
    }

    @Override
    protected boolean accepts(Node node) {
        return isTarget(node) && node.getFrom() != null;
    }

    @Override
    protected void apply(SelectQuery query) throws Exception {
        List<Condition> where = conjuncts(query.getWhere());
        for (int i = 0; i < where.size(); i++) {
            Condition part = where.get(i);
            boolean anti = part instanceof NotCondition && ((NotCondition) part).getCondition() instanceof ExistsCondition;
            if (!(part instanceof ExistsCondition) && !anti) {
                continue;
            }
            SelectQuery subquery = ((ExistsCondition) (anti ? ((NotCondition) part).getCondition() : part)).getQuery();
            TableRef2 table = subquery.getFrom();
            if (table == null || !subquery.getSource().isPlain() || !subquery.getGroupBy().isEmpty() || subquery.getHaving() != null
                    || subquery.getMaxRows() > 0 || NormalizationUtil.containsAggregateFunction(subquery.getColumns())) {
                continue;
            }
            Condition on = rewrite(subquery.getWhere(), e -> e instanceof ColumnPair && ((ColumnPair) e).getTableName() == null
                    && columnNames(table).stream().anyMatch(((ColumnPair) e).getName()::equalsIgnoreCase)
                    ? copy(e, new ColumnPair(table.getReference(), ((ColumnPair) e).getName(), null)) : e);
            List<JoinClause> joins = joins(query.getFrom());
            joins.add(new JoinClause(anti ? JoinType.ANTI : JoinType.SEMI, table, on));
            chain(query.getFrom(), joins);
            where.remove(i--);
        }
        query.where = and(where);
    }
}
