package MelnoRa;

/**
 * A filter over one operand (setOperand(Rule)): evaluate(row) takes the operand's value on the row, or the value fixed
 * at open (setFixedValue(CursorBase)), and gives its truth value through evaluate(CursorBase).
 */
public abstract class BaseFilter extends AbstractSyncNode implements Rule {
    private Rule operand;
    private CursorBase value;

    protected BaseFilter(String label, SyncNode parent) {
        super(label, parent);
    }

    protected void setOperand(Rule rule) {
        operand = rule;
    }

    protected SyncNode getOperand() {
        return operand;
    }

    /** Fixes the operand's value (a constant operand), so rows need not evaluate it. */
    protected void setFixedValue(CursorBase value) {
        this.value = value;
    }

    @Override
    public void open(SyncContext context) throws Exception {
        super.open(context);
        if (operand != null) {
            operand.open(context);
        }
    }

    @Override
    public CursorBase evaluate(RowCollection row) throws Exception {
        return evaluate(value != null ? value : operand.evaluate(row));
    }

    protected CursorBase evaluate(CursorBase value) {
        return resultFor(value);
    }

    /** TRUE, FALSE or UNKNOWN (NULL) for the operand's value. */
    protected CursorBase resultFor(CursorBase value) {
        return value.isNull() ? Result.UNKNOWN : Result.of(ValueComparator.toBoolean(value.getValue()));
    }

    @Override
    public CursorBase resolve(RowCollection row) throws Exception {
        return evaluate(row);
    }

    @Override
    public boolean isActive() {
        return operand != null;
    }
}
