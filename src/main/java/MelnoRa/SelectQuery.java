package MelnoRa;

import java.util.function.Supplier;

public class SelectQuery extends SqlNode implements QuerySpec {
    boolean distinct;
    NodeList<Expression2> groupBy = new NodeList<Expression2>();
    Condition having;

    public SelectQuery(TableRef2 from) {
        this.from = from;
    }

    // added for the engine
    public boolean isDistinct() {
        return distinct;
    }

    public NodeList<Expression2> getGroupBy() {
        return groupBy;
    }

    public Condition getHaving() {
        return having;
    }

    public ExpressionList<Expression2> getColumns() {
        return expressions;
    }

    // added for the cache
    public void setColumns(NodeList<Expression2> columns) {
        expressions = new ExpressionList<Expression2>();
        expressions.addAll(columns);
    }

    /** The WHERE. */
    public Expression getFilter() {
        return where;
    }

    public void setFilter(Expression filter) {
        where = (Condition) filter;
    }

    public void setOrderBy(NodeList<SortSpec> orderBy) {
        this.orderBy = orderBy == null ? new NodeList<SortSpec>() : orderBy;
    }

    /** The joined tables (the parser reads one table). */
    public NodeList<TableRef2> getJoins() {
        return new NodeList<TableRef2>();
    }

    /** The query UNIONed to this one (the parser takes no UNION). */
    public SelectQuery getUnion() {
        return null;
    }

    public int getLimit() {
        return maxRows;
    }

    public int getOffset() {
        return offset;
    }

    public void setLimitNode(Literal limit) {
        maxRows = Integer.parseInt(limit.getValue());
    }

    /** The query that reads the rows: this one, or the one a WrappedSelectQuery wraps. */
    public Supplier<SqlNode> getWrapper() {
        return () -> this;
    }
}
