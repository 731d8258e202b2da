/*
 * A query rule that, for each node it accepts, traverses that node with a fresh NodeVisitorBase
 * sharing this rule's error list.
 */
package MelnoRa;

import java.util.List;

final class NestedTableNameRule extends RuleVisitor {
    public NestedTableNameRule(QueryContext queryContext, List<Exception> errors) {
        super(QueryTableOption.AppendNestedQueryTableName, queryContext, errors);
    }

    @Override
    protected void visit(Node node) {
        new NodeVisitorBase(null, this.errors).traverse(node, this.context);
    }

    @Override
    protected boolean accepts(Node node) {
        if (this.isTarget(node)) {
            final QueryNode queryNode = (QueryNode) node;
            // A join select over a plain source with exactly one item is excluded.
            if (queryNode instanceof JoinSelect && queryNode.getSource().isPlain() && ((JoinSelect) queryNode).getItems().size() == 1) {
                return false;
            }
            return true;
        }
        return false;
    }
}
