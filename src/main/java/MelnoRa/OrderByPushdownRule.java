package MelnoRa;

/**
 * A plan rewrite of a SELECT: an enabled rule rewrites the statement (rewrite), the others adjust its row limit
 * (applyRowLimit). apply() gives the query to run, or null when the rule does not apply.
 */
abstract class OrderByPushdownRule {
    private static int aliases;
    protected final QueryVisitor visitor;

    protected OrderByPushdownRule(QueryVisitor visitor) {
        this.visitor = visitor;
    }

    public boolean isEnabled() {
        return true;
    }

    public QueryNode apply(QueryVisitor visitor, ExecutionContext context) throws Exception {
        return isEnabled() ? rewrite(visitor, context) : applyRowLimit(visitor, context);
    }

    protected QueryNode rewrite(QueryVisitor visitor, ExecutionContext context) throws Exception {
        return null;
    }

    /** A copy of the statement whose row limit may change: a SELECT with a LIMIT, else null. */
    protected QuerySpec applyRowLimit(QueryVisitor root, ExecutionContext context) throws Exception {
        SqlNode statement = root.getStatement();
        return statement instanceof SelectQuery && statement.getMaxRows() > 0 ? (SelectQuery) statement.clone() : null;
    }

    /** The template's letters with a number of this run ("mq1234567890" gives mq1, mq2 ...). */
    protected static synchronized String createAlias(String template) {
        return template.replaceAll("\\d+$", "") + (++aliases);
    }

    /** SELECT * FROM (query) AS alias ORDER BY orderBy, with the query's LIMIT and OFFSET. */
    protected SelectQuery wrapQuery(SelectQuery query, String alias, NodeList<SortSpec> orderBy) {
        SelectQuery outer = new WrappedSelectQuery(query, false, WrappedSelectQuery.Mode.Immediate);
        outer.from = new TableRef2(null, null, query.getTableName(), alias, "TABLE", null, null, query);
        outer.setOrderBy(orderBy);
        outer.maxRows = query.maxRows;
        outer.offset = query.offset;
        return outer;
    }
}
