package MelnoRa;

/** One part of a clause of a query, such as one AND-ed condition of the WHERE clause. */
public class ClauseNode extends Node {
    private final Expression expression;
    private final JoinKind kind;

    public ClauseNode(Expression expression, JoinKind kind) {
        this.expression = expression;
        this.kind = kind;
    }

    public Expression getExpression() {
        return expression;
    }

    public JoinKind getKind() {
        return kind;
    }
}
