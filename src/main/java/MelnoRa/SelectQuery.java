package MelnoRa;

import java.util.function.Supplier;

public class SelectQuery extends JoinSelect implements QuerySpec {
    boolean distinct;
    NodeList<Expression2> groupBy = new NodeList<Expression2>();
    Condition having;

    public SelectQuery(TableRef2 from) {
        this.from = from;
    }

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

    public void setGroupBy(NodeList<Expression2> groupBy) {
        this.groupBy = groupBy;
    }

    public void setHaving(Condition having) {
        this.having = having;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /** The sources of FROM: the first table and each one joined to it (a parenthesized join counts as one). */
    public NodeList<TableRef2> getTables() {
        NodeList<TableRef2> tables = new NodeList<TableRef2>();
        for (TableRef2 table = from; table != null; table = table.hasJoin() ? table.getJoin().getTable() : null) {
            tables.add(table);
        }
        return tables;
    }

    /** The first source of FROM, or null. */
    public TableRef2 getTable() {
        return from;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("SELECT ").append(distinct ? "DISTINCT " : "");
        for (int i = 0; i < expressions.size(); i++) {
            Expression2 item = expressions.get(i);
            text.append(i > 0 ? ", " : "").append(Expression.text(item)).append(item.getAlias() == null ? "" : " AS " + Expression2.quote(item.getAlias()));
        }
        text.append(from == null ? "" : " FROM " + from).append(where == null ? "" : " WHERE " + where);
        for (int i = 0; i < groupBy.size(); i++) {
            text.append(i > 0 ? ", " : " GROUP BY ").append(Expression.text(groupBy.get(i)));
        }
        text.append(having == null ? "" : " HAVING " + having);
        for (int i = 0; i < orderBy.size(); i++) {
            text.append(i > 0 ? ", " : " ORDER BY ").append(orderBy.get(i));
        }
        return text.append(maxRows > 0 ? " LIMIT " + maxRows : "").append(offset > 0 ? " OFFSET " + offset : "").toString();
    }

    /** The query that reads the rows: this one, or the one a WrappedSelectQuery wraps. */
    public Supplier<SqlNode> getWrapper() {
        return () -> this;
    }
}
