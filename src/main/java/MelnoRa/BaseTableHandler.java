package MelnoRa;

import java.util.Hashtable;

public abstract class BaseTableHandler {
    public enum SupportLevel { Full, Partial }

    protected QueryBase query;
    protected ConnectionSettings connection;
    protected ActionException error;
    protected PropertyCollection columnCatalog = new PropertyCollection();
    protected final Plan context = new Plan();
    protected final Hashtable<Object, Object> hints = new Hashtable<>();
    private SupportLevel supportLevel = SupportLevel.Full;

    public static class Plan {
        private QueryConfig config;

        public QueryConfig getQueryConfig() {
            return config;
        }
    }

    public boolean plan(ConnectionSettings connection, QueryConfig config) throws ActionException {
        this.connection = connection;
        context.config = config;
        initialize();
        if (error != null) {
            throw error;
        }
        Expression where = config.getStatement().getWhere();
        boolean all = where == null || acceptsWhere(where);
        completePlan(config.getStatement());
        return all && supportLevel == SupportLevel.Full;
    }

    public abstract void initialize();

    protected boolean acceptsWhere(Expression where) {
        try {
            return query.acceptExpression(where, new java.util.ArrayList<>(), true);
        }
        catch (ActionException e) {
            return false;
        }
    }

    protected boolean acceptsItem(ClauseNode item) {
        try {
            return query.accepts(item);
        }
        catch (ActionException e) {
            return false;
        }
    }

    protected void completePlan(QueryNode plan) {
    }

    protected Object getPartitionHint(TableRef2 table, String column) {
        return hints.get(table);
    }

    protected void setSupportLevel(SupportLevel level) {
        supportLevel = level;
    }

    protected void putHint(Object key, Object hint) {
        hints.put(key, hint);
    }

    protected void setPartitionHint(TableRef2 table, PartitionHint hint) {
        hints.put(table, hint);
    }
}
