package MelnoRa;

import java.util.List;

/** A comparison of a constant with an expression is turned around, so the expression is on the left: 30 < age reads age > 30. */
final class CriteriaRule extends RuleVisitor {
    public CriteriaRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.Criteria, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        rewriteQuery(query, e -> {
            if (e instanceof Comparison && !(e instanceof ListQuery)) {
                Comparison comparison = (Comparison) e;
                CompareOp operator = comparison.getOperator();
                if (isConstant(comparison.getLeft()) && comparison.getRight() instanceof Expression2 && !isConstant(comparison.getRight())
                        && operator != CompareOp.IN && operator != CompareOp.NOT_IN && operator != CompareOp.LIKE && operator != CompareOp.CUSTOM) {
                    return copy(e, new Comparison(comparison.getRight(), flip(operator), comparison.getLeft()));
                }
            }
            return e;
        });
    }
}
