package MelnoRa;

/** Caps the rows of a query at a limit (none at 0 or less); lenient: only where the query asks for more or for all. */
public class LimitWrapper {
    private int limit;
    private boolean lenient;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public void apply(Row row) {
        SqlNode query = row.getNode();
        if (limit > 0 && (!lenient || query.maxRows < 0 || query.maxRows > limit)) {
            query.maxRows = limit;
        }
    }
}
