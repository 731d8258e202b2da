package MelnoRa;

import java.util.List;

/**
 * "x IN (SELECT y ...)" in WHERE becomes a semi join of the subquery as a derived table on x = y, "x NOT IN (...)" an
 * anti join on x = y OR x IS NULL OR y IS NULL (a NULL on either side leaves NOT IN unknown).
 */
final class SemiAntiJoinInRule extends RuleVisitor {
    public SemiAntiJoinInRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.SemiAntiJoinIN, context, errors);
    }

    @Override
    protected boolean accepts(Node node) {
        return isTarget(node) && node.getFrom() != null;
    }

    @Override
    protected void apply(SelectQuery query) throws Exception {
        List<Condition> where = conjuncts(query.getWhere());
        int count = 0;
        for (int i = 0; i < where.size(); i++) {
            if (!(where.get(i) instanceof Comparison) || !(((Comparison) where.get(i)).getRight() instanceof SubQuery)) {
                continue;
            }
            Comparison in = (Comparison) where.get(i);
            SelectQuery subquery = ((SubQuery) in.getRight()).getQuery();
            if (subquery.getColumns().size() != 1 || subquery.getColumns().get(0) instanceof PseudoColumnHandler) {
                throw ErrorFactory2.create("Normalizer", "The subquery of {0} must select one column.", new Object[] {in.getOperator()});
            }
            Expression left = qualify(in.getLeft(), sources(query));
            String alias = "IN_" + (++count);
            ColumnPair value = new ColumnPair(alias, label(subquery.getColumns().get(0)), null);
            TableRef2 derived = new TableRef2(null, null, null, alias, "TABLE", null, null, subquery);
            Condition on = left instanceof ColumnPair ? new ListQuery((ColumnPair) left, value) : new Comparison(left, CompareOp.EQUAL, value);
            if (in.getOperator() == CompareOp.NOT_IN) {
                on = new AndCondition(new AndCondition(on, LogicOp.Or, comparison(left, CompareOp.CUSTOM, null, "IS NULL")), LogicOp.Or,
                        comparison(value, CompareOp.CUSTOM, null, "IS NULL"));
            }
            List<JoinClause> joins = joins(query.getFrom());
            joins.add(new JoinClause(in.getOperator() == CompareOp.IN ? JoinType.SEMI : JoinType.ANTI, derived, on));
            chain(query.getFrom(), joins);
            where.remove(i--);
        }
        query.where = and(where);
    }

    /** The expression with its unqualified columns qualified by their source (the subquery's left side stays readable after the join). */
    private Expression qualify(Expression expression, List<TableRef2> sources) throws ActionException {
        for (ColumnPair column : columns(expression)) {
            TableRef2 source = column.getTableName() == null ? sourceOf(column, sources) : null;
            if (source != null) {
                expression = rewrite(expression, e -> e == column ? copy(column, new ColumnPair(source.getReference(), column.getName(), null)) : e);
            }
        }
        return expression;
    }
}
