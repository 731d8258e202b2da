package MelnoRa;

import java.util.HashSet;
import java.util.Hashtable;

/** The context one SELECT runs its nodes in: the statement, the table's columns, its parameters and its filters. */
class EngineContext implements SyncContext, ExecutionContext, EvalContext {
    private final SelectQuery statement;
    private final ColumnList columns;
    private final int timeout;
    private final Hashtable<String, NodeAdapter> bindings = new Hashtable<>();
    private final Hashtable<Object, Hashtable<String, Object>> cache = new Hashtable<>();
    private final Hashtable<String, NodeList<SortSpec>> orderBys = new Hashtable<>();
    private final Hashtable<TableRef2, Expression> targets = new Hashtable<>();
    private HashSet<TableSource> tables = new HashSet<>();
    private Response cursor;
    private TableRef2 target;
    private SyncNode where;
    private SyncNode having;
    private boolean readOnly = true;

    EngineContext(SelectQuery statement, ColumnList columns, int timeout) {
        this.statement = statement;
        this.columns = columns;
        this.timeout = timeout;
        if (statement.getFrom() != null) {
            tables.add(getTable());
        }
    }

    /** The compiled WHERE (rows) and HAVING (groups); null when there is none. */
    void setFilters(SyncNode where, SyncNode having) {
        this.where = where;
        this.having = having;
    }

    @Override
    public Filter2 createFilter(boolean groups) {
        SyncNode condition = groups ? having : where;
        return row -> condition == null || Boolean.TRUE.equals(condition.evaluate(row).getValue());
    }

    @Override
    public ExecutionContext getDataSource() {
        return this;
    }

    @Override
    public Schema getSchema() {
        return columns;
    }

    @Override
    public ParameterList getBindings() {
        ParameterList list = new ParameterList();
        statement.getParameters().forEach((name, value) -> list.add(new Parameter(name, value)));
        return list;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public QueryVisitor getRequest() {
        return new QueryVisitor(statement);
    }

    @Override
    public Response getResponse() {
        return cursor;
    }

    @Override
    public Parameter getParameter(String name) {
        return getBindings().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public TableSource getTable() {
        return statement.getFrom() == null ? null : new TableSource(statement.getFrom().getSchema(), statement.getTableName());
    }

    @Override
    public Response getCursor() {
        return cursor;
    }

    @Override
    public void setCursor(Response result) {
        cursor = result;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public HashSet<TableSource> getTables() {
        return tables;
    }

    @Override
    public void setTables(HashSet<TableSource> tables) {
        this.tables = tables;
    }

    /** The engine makes no provider query of its own: the session runs the read. */
    @Override
    public Query createQuery(boolean flag) {
        return null;
    }

    /** Values arrive as the API's text, not yet typed. */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public SortOrder getSortOrder() {
        return new SortOrder();
    }

    @Override
    public NullsFirstComparator getValueComparator() {
        return new NullsFirstComparator();
    }

    @Override
    public boolean isDirty() {
        return !readOnly;
    }

    /** Results are read from the API, never from a cache. */
    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public boolean isOpen() {
        return cursor != null;
    }

    @Override
    public void setTarget(TableRef2 targetTable) {
        target = targetTable;
    }

    @Override
    public TableRef2 getTarget() {
        return target;
    }

    @Override
    public void putBinding(String name, NodeAdapter nodeAdapter) {
        bindings.put(name.toLowerCase(), nodeAdapter);
    }

    @Override
    public NodeAdapter getBinding(String name) {
        return bindings.get(name.toLowerCase());
    }

    /** A top-level query has no enclosing context. */
    @Override
    public ResultCallback getParent() {
        return null;
    }

    @Override
    public Hashtable<Object, Hashtable<String, Object>> getCache() {
        return cache;
    }

    @Override
    public void bindTarget(TableRef2 targetTable, Expression expression) {
        targets.put(targetTable, expression);
    }

    @Override
    public Expression resolveBinding(TableRef2 targetTable) {
        return targets.get(targetTable);
    }

    @Override
    public void registerOrderBy(String table, NodeList<SortSpec> orderBy) {
        orderBys.put(table, orderBy);
    }
}
