package MelnoRa;

/** A row of a result; rows with equal values are equal (DISTINCT). */
class ResultRow extends BaseNode implements Ownable {
    private final SyncContext context;
    private boolean enabled = true;

    public ResultRow(SyncContext context) {
        super(10);
        this.context = context;
    }

    private ResultRow(ResultRow other) throws Exception {
        super(other);
        context = other.context;
        enabled = other.enabled;
    }

    public void addValue(CursorBase value) {
        add(value);
    }

    @Override
    protected BaseNode copy() throws Exception {
        return new ResultRow(this);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    /** A result row stands alone. */
    @Override
    public Owner getOwner() {
        return null;
    }
}
