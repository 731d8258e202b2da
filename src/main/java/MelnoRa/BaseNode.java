package MelnoRa;

import java.util.ArrayList;
import java.util.HashMap;

/** A row: its values in order (equal rows have equal values), its slots and its group size. */
abstract class BaseNode extends ArrayList<CursorBase> implements RowCollection {
    private HashMap<Integer, CursorBase> slots = new HashMap<>();
    private int groupSize;

    protected BaseNode(int capacity) {
        super(capacity);
    }

    protected BaseNode(BaseNode other) throws Exception {
        super(other);
        slots = new HashMap<>(other.slots);
        groupSize = other.groupSize;
    }

    @Override
    public Object clone() {
        BaseNode copy = (BaseNode) super.clone();
        copy.slots = new HashMap<>(slots);
        return copy;
    }

    /** A copy of the row with its slots. */
    protected abstract BaseNode copy() throws Exception;

    @Override
    public CursorBase getCursor(int index) {
        return index < size() ? get(index) : slots.get(index);
    }

    @Override
    public CursorBase set(int index, CursorBase value) {
        return index < size() ? super.set(index, value) : slots.put(index, value);
    }

    @Override
    public int getSize() {
        return groupSize;
    }

    @Override
    public void setSize(int size) {
        groupSize = size;
    }

    @Override
    public RowCollection getRoot() {
        return this;
    }
}
