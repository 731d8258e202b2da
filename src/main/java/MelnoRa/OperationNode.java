package MelnoRa;

/** An arithmetic operation of two values: +, -, *, / or % (|| concatenates text). */
public class OperationNode extends Expression2 {
    private final String operator;
    Expression2 left;
    Expression2 right;

    public OperationNode(Expression2 left, String operator, Expression2 right) {
        super(null, null);
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public String getOperator() {
        return operator;
    }

    public Expression2 getLeft() {
        return left;
    }

    public Expression2 getRight() {
        return right;
    }

    @Override
    public String toString() {
        return text(left) + " " + operator + " " + text(right);
    }
}
