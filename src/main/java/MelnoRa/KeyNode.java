package MelnoRa;

/** A key a node reads without a node of its own: a constant (GroupingIterator's single group). */
public class KeyNode implements SyncLink {
    private final Expression expression;
    private final SyncNode owner;
    private final String label;

    public KeyNode(Expression expression, SyncNode owner, String label) {
        this.expression = expression;
        this.owner = owner;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
