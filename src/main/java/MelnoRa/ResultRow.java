package MelnoRa;

/** A row of a result, enabled and held by no owner (FlaggedNode); rows with equal values are equal (DISTINCT). */
class ResultRow extends FlaggedNode {
    /** ResultRowSet (first commit) makes its rows with its context; a row keeps none. */
    public ResultRow(SyncContext context) {
        super(10, true, null);
    }

    public void addValue(CursorBase value) {
        add(value);
    }

    @Override
    protected BaseNode copy() throws Exception {
        return (BaseNode) clone();
    }
}
