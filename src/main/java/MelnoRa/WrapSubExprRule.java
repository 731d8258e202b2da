package MelnoRa;

import java.util.List;

/**
 * Sub-expressions that their parent binds tighter than them get parentheses, so the statement reads as it is built:
 * an OR inside an AND or a NOT, an AND inside a NOT, a sum inside a product, the right side of - and / of the same level.
 */
final class WrapSubExprRule extends RuleVisitor {
    public WrapSubExprRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.WrapSubExpr, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        rewriteQuery(query, e -> {
            if (e instanceof AndCondition) {
                for (Condition side : new Condition[] {((AndCondition) e).getLeft(), ((AndCondition) e).getRight()}) {
                    side.wrapped |= side instanceof AndCondition && ((AndCondition) side).getOp() != ((AndCondition) e).getOp();
                }
            } else if (e instanceof NotCondition) {
                ((NotCondition) e).getCondition().wrapped |= ((NotCondition) e).getCondition() instanceof AndCondition;
            } else if (e instanceof OperationNode && !(e instanceof OperationCallNode)) {
                OperationNode operation = (OperationNode) e;
                operation.getLeft().wrapped |= level(operation.getLeft()) < level(operation);
                operation.getRight().wrapped |= level(operation.getRight()) < level(operation)
                        || level(operation.getRight()) == level(operation) && !"+*||".contains(operation.getOperator());
            } else if (e instanceof OperationCallNode) {
                ((OperationNode) e).getRight().wrapped |= level(((OperationNode) e).getRight()) < 3;
            }
            return e;
        });
    }

    /** How tightly an expression binds: 1 for + - ||, 2 for * / %, 3 for a value. */
    private static int level(Expression expression) {
        if (!(expression instanceof OperationNode) || expression instanceof OperationCallNode) {
            return 3;
        }
        return "*/%".contains(((OperationNode) expression).getOperator()) ? 2 : 1;
    }
}
