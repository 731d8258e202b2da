package MelnoRa;

/** A value on the row: a constant, or the value in a row slot (a column, or an aggregate's result). */
class OperandNode extends AbstractSyncNode implements Rule {
    private final CursorBase constant;

    /** The value in the row at slot. */
    OperandNode(String label, int slot) {
        super(new SyntaxDefinition(label, null, slot), null);
        this.constant = null;
    }

    OperandNode(CursorBase constant) {
        super(new SyntaxDefinition(String.valueOf(constant), null, -1), null);
        this.constant = constant;
    }

    /** A constant is known once open. */
    @Override
    public void open(SyncContext context) throws Exception {
        super.open(context);
        if (constant != null) {
            evaluate(null);
        }
    }

    @Override
    protected CursorBase resolveValue(RowCollection row) throws Exception {
        return constant != null ? constant : super.resolveValue(row);
    }

    @Override
    public CursorBase resolve(RowCollection row) throws Exception {
        return evaluate(row);
    }
}
