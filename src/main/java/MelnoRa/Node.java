package MelnoRa;

public abstract class Node implements QueryNode, Cloneable {
    public NodeList<Node> getChildren() {
        return new NodeList<Node>();
    }

    public ExpressionList<Expression2> getExpressions() {
        return new ExpressionList<Expression2>();
    }

    public TableRef2 getFrom() {
        return null;
    }

    public String getTableName() {
        return null;
    }

    public Condition getWhere() {
        return null;
    }

    public NodeList<SortSpec> getOrderBy() {
        return new NodeList<SortSpec>();
    }

    public int getMaxRows() {
        return 0;
    }

    public TableSource getSource() {
        return new TableSource(getFrom());
    }

    /** Hands the node to the visitor. */
    public void accept(NodeVisitorBase visitor) throws Exception {
        visitor.visit(this, null);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
