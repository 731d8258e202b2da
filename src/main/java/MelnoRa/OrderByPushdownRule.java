package MelnoRa;

/**
 * A plan rewrite of a SELECT: an enabled rule rewrites the statement (rewrite), the others adjust its row limit
 * (applyRowLimit). apply() gives the query to run, or null when the rule does not apply.
 */
abstract class OrderByPushdownRule extends RewriteRule {
    protected OrderByPushdownRule(QueryVisitor visitor) {
        super(visitor);
    }

    public boolean isEnabled() {
        return true;
    }

    /** Either way (rewrite or row limit) the rule gives a query. */
    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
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
