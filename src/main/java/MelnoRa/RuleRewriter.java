package MelnoRa;

/** Reads the operations of a statement and fails on one that is ill-formed: an arithmetic operand that is text and no number, or a "*". */
final class RuleRewriter {
    public Row rewrite(Row row) throws Exception {
        for (SelectQuery query : RuleVisitor.queries(row.getNode())) {
            ActionException[] error = new ActionException[1];
            RuleVisitor.rewriteQuery(query, e -> {
                if (e instanceof OperationNode && !((OperationNode) e).getOperator().equals("||")) {
                    OperationNode operation = (OperationNode) e;
                    for (Expression operand : new Expression[] {operation.getLeft(), operation.getRight()}) {
                        boolean text = operand instanceof Literal && ((Literal) operand).isText() && ValueComparator.toNumber(((Literal) operand).getValue()) == null;
                        if ((text || operand instanceof PseudoColumnHandler) && error[0] == null) {
                            error[0] = ErrorFactory2.create("Normalizer", "The operand {0} of the operator {1} is not a number.", new Object[] {operand, operation.getOperator()});
                        }
                    }
                }
                return e;
            });
            if (error[0] != null) {
                throw error[0];
            }
        }
        return row;
    }
}
