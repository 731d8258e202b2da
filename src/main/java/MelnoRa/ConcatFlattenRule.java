package MelnoRa;

import java.util.List;

/** Concatenations, a || b and CONCAT calls nested in CONCAT calls, become one CONCAT of all the parts. */
final class ConcatFlattenRule extends RuleVisitor {
    public ConcatFlattenRule(QueryContext context, List<Exception> errors) {
        super(QueryTableOption.ConcatFlatten, context, errors);
    }

    @Override
    protected void apply(SelectQuery query) {
        rewriteQuery(query, e -> {
            boolean operator = e instanceof OperationNode && ((OperationNode) e).getOperator().equals("||");
            if (!operator && !(e instanceof FunctionCall && "CONCAT".equalsIgnoreCase(((FunctionCall) e).getName()))) {
                return e;
            }
            List<Expression> parts = operator ? List.of(((OperationNode) e).getLeft(), ((OperationNode) e).getRight()) : ((FunctionCall) e).getArguments();
            ExpressionList<Expression> flat = new ExpressionList<>();
            for (Expression part : parts) {
                if (part instanceof FunctionCall && "CONCAT".equalsIgnoreCase(((FunctionCall) part).getName()) && !part.wrapped) {
                    flat.addAll(((FunctionCall) part).getArguments());
                } else {
                    flat.add(part);
                }
            }
            return copy(e, new FunctionCall("CONCAT", flat));
        });
    }
}
