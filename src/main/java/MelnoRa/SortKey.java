package MelnoRa;

import java.util.List;

/**
 * The key values of a row. An active key compares by its values only; an inactive one then by the order the keys
 * were made in, so that rows with equal values keep their own place in a sorted map.
 */
public class SortKey implements CursorBase, Comparable<SortKey> {
    private static long sequence;
    protected final List<CursorBase> values;
    private final long order = ++sequence;
    private boolean active;

    public SortKey(List<CursorBase> values) {
        this.values = values;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public int compare(SortKey other, SyncContext context) {
        for (int i = 0; i < values.size(); i++) {
            int result = values.get(i).compareWith(other.values.get(i), context);
            if (result != 0) {
                return result;
            }
        }
        return active || other.active ? 0 : Long.compare(order, other.order);
    }

    @Override
    public int compareTo(SortKey other) {
        return compare(other, null);
    }

    @Override
    public boolean isNull() {
        return values.stream().allMatch(CursorBase::isNull);
    }

    @Override
    public int compareWith(CursorBase other, SyncContext context) {
        return compare((SortKey) other, context);
    }

    @Override
    public Object getValue() {
        return values;
    }
}
