package MelnoRa;

/**
 * The CHECKCACHE statement: its cache table; the source table (the cache table's name when none is given) or a
 * query of it; whether to repair; the start and end of the change-time range to check (null: open).
 */
public class QueryRequest extends SqlNode {
    TableRef2 sourceTable;
    SelectQuery sourceQuery;
    boolean repair;
    boolean skipRefresh;
    boolean skipDelete;
    Expression start;
    Expression end;

    public QueryRequest(TableRef2 cacheTable) {
        this.from = cacheTable;
    }

    public TableRef2 getCacheTable() {
        return from;
    }

    public TableRef2 getSourceTable() {
        return sourceTable != null ? sourceTable : sourceQuery != null ? sourceQuery.getFrom() : from;
    }

    public SelectQuery getSourceQuery() {
        return sourceQuery;
    }

    public boolean isRepair() {
        return repair;
    }

    public Expression getStart() {
        return start;
    }

    public Expression getEnd() {
        return end;
    }
}
