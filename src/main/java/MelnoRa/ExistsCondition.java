package MelnoRa;

/** EXISTS (SELECT ...): true when the query gives a row. */
public class ExistsCondition extends Condition {
    private final SelectQuery query;

    public ExistsCondition(SelectQuery query) {
        this.query = query;
    }

    public SelectQuery getQuery() {
        return query;
    }

    @Override
    public String toString() {
        return "EXISTS (" + query + ")";
    }
}
