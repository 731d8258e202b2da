package MelnoRa;

public class Comparison extends Condition {
    private final Expression left;
    private final CompareOp operator;
    private final Expression right;

    public Comparison(Expression left, CompareOp operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public CompareOp getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    /** The column name when the left side is a column, else null. */
    public String getFieldName() {
        return left instanceof ColumnPair ? ((ColumnPair) left).getName() : null;
    }

    /** The column name when the right side is a column (value OP column), else null. */
    public String getFallbackName() {
        return right instanceof ColumnPair ? ((ColumnPair) right).getName() : null;
    }

    private String customOperator;

    /** The SQL operator of a CUSTOM comparison: IS NULL, IS NOT NULL (right side null) or NOT LIKE. */
    public String getCustomOperator() {
        return customOperator;
    }

    public Comparison setCustomOperator(String customOperator) {
        this.customOperator = customOperator;
        return this;
    }

    private ColumnRef column;

    /** The right side, as what the column on the left is compared with (the same object each time). */
    public ColumnRef getColumn() {
        if (column == null) {
            column = new ColumnRef(right);
        }
        return column;
    }

    @Override
    public String toString() {
        if (operator == CompareOp.CUSTOM) {
            return text(left) + " " + customOperator + (right == null ? "" : " " + text(right));
        }
        return text(left) + " " + operator + " " + text(right);
    }
}
