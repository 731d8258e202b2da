package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a value path: a fixed number of slots (setSlotCount(n); hasSlot(i) whether slot i is set, getSlot(i) its node), further
 * items (getItemCount() their count, getItem(i) one) whose positions run from getFirstPosition() to getLastPosition().
 */
public abstract class ValueNode {
    private ValueNode[] slots = new ValueNode[0];
    private final List<ValueNode> items = new ArrayList<>();

    protected void setSlotCount(int count) {
        slots = new ValueNode[count];
    }

    public boolean hasSlot(int slot) {
        return slot < slots.length && slots[slot] != null;
    }

    public ValueNode getSlot(int slot) {
        return slots[slot];
    }

    public int getItemCount() {
        return items.size();
    }

    public ValueNode getItem(int index) {
        return items.get(index);
    }

    public int getFirstPosition() {
        return 0;
    }

    public int getLastPosition() {
        return items.size() - 1;
    }

    /** The node's text. */
    public abstract String getText();
}
