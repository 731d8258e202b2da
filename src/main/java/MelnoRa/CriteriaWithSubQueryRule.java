package MelnoRa;

import java.util.List;

/** Criteria with a subquery take the forms the semi and anti join rules read: NOT (x IN (SELECT ...)) is x NOT IN (SELECT ...), and the other way round; NOT NOT EXISTS is EXISTS. */
final class CriteriaWithSubQueryRule extends RuleVisitor {
    public CriteriaWithSubQueryRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.CriteriaWithSubQuery, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        rewriteQuery(query, e -> {
            Condition inner = e instanceof NotCondition ? ((NotCondition) e).getCondition() : null;
            if (inner instanceof Comparison && ((Comparison) inner).getRight() instanceof SubQuery) {
                Comparison in = (Comparison) inner;
                return copy(e, new Comparison(in.getLeft(), in.getOperator() == CompareOp.IN ? CompareOp.NOT_IN : CompareOp.IN, in.getRight()));
            } else if (inner instanceof NotCondition && ((NotCondition) inner).getCondition() instanceof ExistsCondition) {
                return ((NotCondition) inner).getCondition();
            }
            return e;
        });
    }
}
