package MelnoRa;

/** Two conditions joined by AND or OR. */
public class AndCondition extends Condition {
    private final Condition left;
    private final LogicOp op;
    private final Condition right;

    public AndCondition(Condition left, LogicOp op, Condition right) {
        this.left = left;
        this.op = op;
        this.right = right;
    }

    public Condition getLeft() {
        return left;
    }

    public LogicOp getOp() {
        return op;
    }

    public Condition getRight() {
        return right;
    }

    @Override
    public String toString() {
        return text(left) + (op == LogicOp.And ? " AND " : " OR ") + text(right);
    }
}
