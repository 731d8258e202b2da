package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** An OR of equalities of one column with values (in ON, WHERE and HAVING) becomes col IN (values). */
final class ReplaceOrWithInRule extends RuleVisitor {
    public ReplaceOrWithInRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.ReplaceOrLogicalOperatorWithInClause, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        rewriteQuery(query, e -> {
            List<Expression> values = new ArrayList<>();
            ColumnPair column = e instanceof AndCondition && ((AndCondition) e).getOp() == LogicOp.Or ? column((Condition) e, null, values) : null;
            if (column == null) {
                return e;
            }
            Comparison in = copy(e, new Comparison(column, CompareOp.IN, new ListValue(values)));
            in.wrapped = false;
            return in;
        });
    }

    /** The column all the OR's parts compare for equality (values gets what they compare it with), else null. */
    private static ColumnPair column(Condition condition, ColumnPair column, List<Expression> values) {
        if (condition instanceof AndCondition && ((AndCondition) condition).getOp() == LogicOp.Or) {
            column = column(((AndCondition) condition).getLeft(), column, values);
            return column == null ? null : column(((AndCondition) condition).getRight(), column, values);
        } else if (condition instanceof Comparison && ((Comparison) condition).getLeft() instanceof ColumnPair
                && (((Comparison) condition).getOperator() == CompareOp.EQUAL && isConstant(((Comparison) condition).getRight())
                || ((Comparison) condition).getOperator() == CompareOp.IN && ((Comparison) condition).getRight() instanceof ListValue)
                && (column == null || same(column, ((Comparison) condition).getLeft()))) {
            Expression right = ((Comparison) condition).getRight();
            values.addAll(right instanceof ListValue ? ((ListValue) right).getItems() : List.of(right));
            return (ColumnPair) ((Comparison) condition).getLeft();
        }
        return null;
    }
}
