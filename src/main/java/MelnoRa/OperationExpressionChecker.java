package MelnoRa;

import java.util.List;

/**
 * Checks whether the operation expressions in a {@link Node} tree are ill-formed
 * or not.
 */
final class OperationExpressionChecker extends RuleVisitor {

	public OperationExpressionChecker(QueryContext qctx, List<Exception> errors) {
		super(QueryTableOption.OperationExpression, qctx, errors);
	}

	@Override
	protected void visit(Node node) {
		try {
			RuleRewriter rewriter = new RuleRewriter();

			rewriter.rewrite(new Row(node));
		} catch (Exception e) {
			errors.add(e);
		}
	}

	@Override
	protected boolean accepts(Node node) {
		return node instanceof OperationNode || node instanceof OperationCallNode;
	}
}
