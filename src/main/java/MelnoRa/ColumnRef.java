package MelnoRa;

/** A side of a comparison in a join's conditions: a column of one of the join's tables, or a value. */
public class ColumnRef {
    private final Expression operand;
    private int tableIndex = -1;

    public ColumnRef(Expression operand) {
        this.operand = operand;
    }

    /** Whether the side is a value (a constant or an expression of values) rather than a column. */
    public boolean isLiteral() {
        return !(operand instanceof ColumnPair);
    }

    /** The column; null for a value. */
    public ColumnPair getColumn() {
        return isLiteral() ? null : (ColumnPair) operand;
    }

    /** The qualifier of the column (the alias or name of its table); null for a value. */
    public String getTableName() {
        return isLiteral() ? null : getColumn().getTableName();
    }

    /** The position, in the join, of the table the column belongs to. */
    public void setTableIndex(int tableIndex) {
        this.tableIndex = tableIndex;
    }

    /** Orders sides by their SQL text, columns after values; columns ignore case as names do. 0: the same side. */
    public int compareWith(ColumnRef other) {
        if (isLiteral() != other.isLiteral()) {
            return isLiteral() ? -1 : 1;
        }
        String text = Expression.text(operand);
        String otherText = Expression.text(other.operand);
        return isLiteral() ? text.compareTo(otherText) : text.compareToIgnoreCase(otherText);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ColumnRef && compareWith((ColumnRef) other) == 0;
    }

    @Override
    public int hashCode() {
        return isLiteral() ? Expression.text(operand).hashCode() : Expression.text(operand).toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return Expression.text(operand);
    }
}
