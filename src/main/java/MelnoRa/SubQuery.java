package MelnoRa;

/** A query used as a value list: the right side of x IN (SELECT ...). */
public class SubQuery extends Expression {
    private final SelectQuery query;

    public SubQuery(SelectQuery query) {
        this.query = query;
    }

    public SelectQuery getQuery() {
        return query;
    }

    @Override
    public String toString() {
        return "(" + query + ")";
    }
}
