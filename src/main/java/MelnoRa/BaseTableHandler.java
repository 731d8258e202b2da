package MelnoRa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class BaseTableHandler {
    public enum SupportLevel { Full, Partial }

    protected QueryBase query;
    protected ConnectionSettings connection;
    protected ActionException error;
    protected PropertyCollection columnCatalog = new PropertyCollection();
    protected final Plan context = new Plan();
    protected final Hashtable<Object, Object> hints = new Hashtable<>();
    private SupportLevel supportLevel = SupportLevel.Full;
    private final List<Condition> accepted = new ArrayList<>();

    public static class Plan {
        private QueryConfig config;

        public QueryConfig getQueryConfig() {
            return config;
        }
    }

    /** Plans a SELECT: true when the API takes its whole WHERE and ORDER BY; else getAccepted() holds the WHERE parts it takes. */
    public boolean plan(ConnectionSettings connection, QueryConfig config) throws ActionException {
        this.connection = connection;
        context.config = config;
        initialize();
        if (error != null) {
            throw error;
        }
        Condition where = config.getStatement().getWhere();
        boolean all = where == null || acceptsWhere(where);
        for (Condition item : RuleVisitor.conjuncts(where)) {
            query.nodes.clear();
            if (all || acceptsItem(new ClauseNode(item, JoinKind.Where))) {
                accepted.add(item);
            }
        }
        for (SortSpec sort : config.getOrderBy()) {
            all = all && query.setSort(sort);
        }
        completePlan(config.getStatement());
        return all && supportLevel == SupportLevel.Full;
    }

    public List<Condition> getAccepted() {
        return accepted;
    }

    public abstract void initialize();

    protected boolean acceptsWhere(Expression where) {
        try {
            return query.acceptExpression(where, new ArrayList<>(), true);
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
