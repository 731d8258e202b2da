package MelnoRa;

/** A row of a running query as its listener receives it: the query it came from and its position. */
public class RowEvent {
    private final QueryHandle query;
    private final int index;

    public RowEvent(QueryHandle query, int index) {
        this.query = query;
        this.index = index;
    }

    public QueryHandle getQuery() {
        return query;
    }

    public int getIndex() {
        return index;
    }
}
