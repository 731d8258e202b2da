package MelnoRa;

/** One ORDER BY item. */
public class SortSpec extends Node {
    private final String field;
    private final SortDirection direction;

    public SortSpec(String field, SortDirection direction) {
        this.field = field;
        this.direction = direction;
    }

    public String getField() {
        return field;
    }

    public SortDirection getDirection() {
        return direction;
    }

    private Expression2 expression;

    /** An ORDER BY expression; its field is the column's name when it is a column, else null. */
    public SortSpec(Expression2 expression, SortDirection direction) {
        this(expression instanceof ColumnPair ? expression.getName() : null, direction);
        this.expression = expression;
    }

    /** What the rows are sorted by: the expression, or the column of the field. */
    public Expression2 getExpression() {
        return expression != null ? expression : new ColumnPair(field);
    }

    @Override
    public String toString() {
        return Expression.text(getExpression()) + (direction == SortDirection.Desc ? " DESC" : "");
    }
}
