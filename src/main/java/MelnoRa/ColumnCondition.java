package MelnoRa;

/** A CACHE statement: the rows of its query (subQuery) go into its cache table (from), or of the table itself when there is no query. */
public class ColumnCondition extends SqlNode {
    public ColumnCondition(TableRef2 from) {
        this.from = from;
    }
}
