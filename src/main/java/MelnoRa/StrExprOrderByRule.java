package MelnoRa;

import java.util.List;

/** A text constant in ORDER BY ('x') orders nothing: it is dropped. */
final class StrExprOrderByRule extends RuleVisitor {
    public StrExprOrderByRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.StrExprOrderBy, context, errors);
    }

    @Override
    protected boolean accepts(Node node) {
        return isTarget(node) && !node.getOrderBy().isEmpty();
    }

    @Override
    protected void apply(SelectQuery query) {
        query.orderBy.removeIf(sort -> sort.getExpression() instanceof Literal && ((Literal) sort.getExpression()).isText());
    }
}
