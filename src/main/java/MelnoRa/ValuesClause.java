package MelnoRa;

/** The column list and the VALUES rows of an INSERT. */
public class ValuesClause extends Node {
    private final ExpressionList<Expression2> columns;
    private final ExpressionList<Expression[]> rows;

    public ValuesClause(ExpressionList<Expression2> columns, ExpressionList<Expression[]> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public ExpressionList<Expression2> getColumns() {
        return columns;
    }

    public ExpressionList<Expression[]> getRows() {
        return rows;
    }
}
