package MelnoRa;

import java.util.List;

/**
 * NOT is taken down to the comparisons, where the opposite operator replaces it: NOT (a AND b) is NOT a OR NOT b,
 * NOT (x = 1) is x <> 1, NOT (x IS NULL) is x IS NOT NULL. The results are the same under SQL's three-valued logic.
 */
final class CriteriaWithNotRule extends RuleVisitor {
    public CriteriaWithNotRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.CriteriaWithNot, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        rewriteQuery(query, e -> e instanceof NotCondition ? negate(((NotCondition) e).getCondition()) : e);
    }

    private static Condition negate(Condition condition) {
        if (condition instanceof NotCondition) {
            return ((NotCondition) condition).getCondition();
        } else if (condition instanceof AndCondition) {
            AndCondition and = (AndCondition) condition;
            AndCondition result = new AndCondition(negate(and.getLeft()), and.getOp() == LogicOp.And ? LogicOp.Or : LogicOp.And, negate(and.getRight()));
            result.wrapped = true;
            return result;
        } else if (condition instanceof Comparison && !(condition instanceof ListQuery)) {
            Comparison comparison = (Comparison) condition;
            CompareOp[] pairs = { CompareOp.EQUAL, CompareOp.NOT_EQUAL, CompareOp.SMALLER, CompareOp.BIGGER_EQUAL, CompareOp.BIGGER, CompareOp.SMALLER_EQUAL, CompareOp.IN, CompareOp.NOT_IN };
            for (int i = 0; i < pairs.length; i++) {
                if (comparison.getOperator() == pairs[i]) {
                    return new Comparison(comparison.getLeft(), pairs[i ^ 1], comparison.getRight());
                }
            }
            String custom = comparison.getCustomOperator();
            String opposite = "IS NULL".equals(custom) ? "IS NOT NULL" : "IS NOT NULL".equals(custom) ? "IS NULL" : "NOT LIKE".equals(custom) ? null : custom;
            if (comparison.getOperator() == CompareOp.LIKE || "NOT LIKE".equals(custom)) {
                return comparison.getOperator() == CompareOp.LIKE ? comparison(comparison.getLeft(), CompareOp.CUSTOM, comparison.getRight(), "NOT LIKE")
                        : new Comparison(comparison.getLeft(), CompareOp.LIKE, comparison.getRight());
            }
            if (opposite != null && !opposite.equals(custom)) {
                return comparison(comparison.getLeft(), CompareOp.CUSTOM, comparison.getRight(), opposite);
            }
        }
        NotCondition not = new NotCondition(condition);
        condition.wrapped = true;
        return not;
    }
}
