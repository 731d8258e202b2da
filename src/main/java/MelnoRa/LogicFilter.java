package MelnoRa;

/** AND / OR with SQL's three-valued logic (FALSE AND UNKNOWN is FALSE, TRUE OR UNKNOWN is TRUE). */
class LogicFilter extends AbstractSyncNode implements Rule {
    private final SyncNode left;
    private final LogicOp op;
    private final SyncNode right;

    LogicFilter(SyncNode left, LogicOp op, SyncNode right) {
        super(op.name(), null);
        this.left = left;
        this.op = op;
        this.right = right;
    }

    @Override
    public void open(SyncContext context) throws Exception {
        super.open(context);
        left.open(context);
        right.open(context);
    }

    @Override
    public CursorBase evaluate(RowCollection row) throws Exception {
        Boolean decisive = op == LogicOp.Or;
        CursorBase a = left.evaluate(row);
        if (decisive.equals(a.getValue())) {
            return a;
        }
        CursorBase b = right.evaluate(row);
        if (decisive.equals(b.getValue())) {
            return b;
        }
        return a.isNull() || b.isNull() ? Result.UNKNOWN : Result.of(!decisive);
    }

    @Override
    public CursorBase resolve(RowCollection row) throws Exception {
        return evaluate(row);
    }
}
