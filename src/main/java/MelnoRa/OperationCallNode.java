package MelnoRa;

/** An operation of one value: the sign -x of an expression, the operation 0 - x. */
public class OperationCallNode extends OperationNode {
    public OperationCallNode(String operator, Expression2 operand) {
        super(new Literal("0"), operator, operand);
    }

    @Override
    public String toString() {
        return getOperator() + text(getRight());
    }
}
