package MelnoRa;

import java.util.List;

/**
 * COUNT(DISTINCT x) is counted over the distinct rows of a derived table: SELECT k, COUNT(DISTINCT x) FROM t WHERE c
 * GROUP BY k reads SELECT k, COUNT(x) FROM (SELECT DISTINCT k, x FROM t WHERE c) GROUP BY k. Another aggregate beside
 * it cannot be counted so: an error.
 */
final class CountDistinctRule extends RuleVisitor {
    public CountDistinctRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.Count_Distinct, context, errors);
    }

    private static boolean countDistinct(Expression expression) {
        return expression instanceof FunctionCall && ((FunctionCall) expression).isDistinct();
    }

    @Override
    protected boolean accepts(Node node) {
        return isTarget(node) && ((SelectQuery) node).getColumns().stream().anyMatch(CountDistinctRule::countDistinct);
    }

    @Override
    protected void apply(SelectQuery query) throws ActionException {
        Expression counted = null;
        for (Expression2 item : query.getColumns()) {
            if (countDistinct(item)) {
                Expression argument = ((FunctionCall) item).getArguments().size() == 1 ? ((FunctionCall) item).getArguments().get(0) : null;
                if (!"COUNT".equalsIgnoreCase(item.getName()) || !(argument instanceof Expression2) || counted != null && !same(counted, argument)) {
                    throw ErrorFactory2.create("Normalizer", "DISTINCT is taken in one COUNT(DISTINCT column) of a query only: {0}.", new Object[] {item});
                }
                counted = argument;
            } else if (NormalizationUtil.containsAggregateFunction(item) || !(item instanceof PseudoColumnHandler) && query.getGroupBy().stream().noneMatch(key -> same(key, item)) && !isConstant(item)) {
                throw ErrorFactory2.create("Normalizer", "COUNT(DISTINCT) is taken beside GROUP BY columns only, not {0}.", new Object[] {item});
            }
        }
        SelectQuery inner = new SelectQuery(query.getFrom());
        inner.setDistinct(true);
        inner.where = query.where;
        String alias = "distinct1";
        for (int i = 0; i < query.getGroupBy().size(); i++) {
            Expression2 key = (Expression2) query.getGroupBy().get(i).clone();
            key.setAlias("k" + (i + 1));
            inner.expressions.add(key);
        }
        Expression2 value = (Expression2) counted.clone();
        value.setAlias("v");
        inner.expressions.add(value);
        Expression found = counted;
        query.from = new TableRef2(null, null, null, alias, "TABLE", null, null, inner);
        query.where = null;
        rewriteQuery(query, e -> {
            if (countDistinct(e)) {
                ExpressionList<Expression> arguments = new ExpressionList<>();
                arguments.add(new ColumnPair(alias, "v", null));
                return copy(e, new FunctionCall("COUNT", arguments));
            }
            for (int i = 0; i < inner.expressions.size() - 1; i++) {
                if (e != found && same(e, inner.expressions.get(i))) {
                    ColumnPair key = copy(e, new ColumnPair(alias, "k" + (i + 1), null));
                    if (key.getAlias() == null && query.getColumns().contains(e)) {
                        key.setAlias(label((Expression2) e));
                    }
                    return key;
                }
            }
            return e;
        });
    }
}
