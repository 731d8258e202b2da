package MelnoRa;

public class BatchContext {
    public final ExpressionList<Expression2> columns;
    final BatchData data;
    final PropertyCollection options;

    public BatchContext(BatchData data, SqlNode statement, PropertyCollection options) {
        this.data = data;
        this.columns = statement.getExpressions();
        this.options = options;
    }
}
