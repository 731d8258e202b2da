package MelnoRa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A condition that is true whatever the row (a comparison of constants that holds, an OR with such a side) is
 * dropped from WHERE, HAVING and ON; an inner join left without ON is a cross join.
 */
final class PredictTrueRule extends RuleVisitor {
    public PredictTrueRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.PredictTrue, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        query.where = drop(query.where);
        query.having = drop(query.having);
        for (JoinClause join : joins(query.getFrom())) {
            join.condition = drop(join.getCondition());
            join.joinType = join.condition == null && join.getType() == JoinType.INNER ? JoinType.CROSS : join.getType();
        }
    }

    private static Condition drop(Condition condition) {
        List<Condition> kept = new ArrayList<>();
        for (Condition part : conjuncts(condition)) {
            if (!isTrue(part)) {
                kept.add(part);
            }
        }
        return kept.size() == conjuncts(condition).size() ? condition : and(kept);
    }

    private static boolean isTrue(Condition condition) {
        if (condition instanceof AndCondition) {
            AndCondition and = (AndCondition) condition;
            return and.getOp() == LogicOp.Or ? isTrue(and.getLeft()) || isTrue(and.getRight()) : isTrue(and.getLeft()) && isTrue(and.getRight());
        } else if (!(condition instanceof Comparison) || !(((Comparison) condition).getLeft() instanceof Literal) || !(((Comparison) condition).getRight() instanceof Literal)) {
            return false;
        }
        Comparison comparison = (Comparison) condition;
        Literal left = (Literal) comparison.getLeft();
        Literal right = (Literal) comparison.getRight();
        if (!isConstant(left) || !isConstant(right) || left.getValue() == null || right.getValue() == null) {
            return false;
        }
        BigDecimal a = left.isText() ? null : ValueComparator.toNumber(left.getValue());
        BigDecimal b = right.isText() ? null : ValueComparator.toNumber(right.getValue());
        int order = a != null && b != null ? a.compareTo(b) : left.isText() && right.isText() ? Integer.signum(left.getValue().compareTo(right.getValue())) : 2;
        switch (order == 2 ? CompareOp.CUSTOM : comparison.getOperator()) {
            case EQUAL: return order == 0;
            case NOT_EQUAL: return order != 0;
            case BIGGER: return order > 0;
            case BIGGER_EQUAL: return order >= 0;
            case SMALLER: return order < 0;
            case SMALLER_EQUAL: return order <= 0;
            default: return false;
        }
    }
}
