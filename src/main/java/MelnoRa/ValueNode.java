package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a value path: a fixed number of slots (g(n); b(i) whether slot i is set, d(i) its node), further
 * items (d() their count, f(i) one) whose positions run from k() to j().
 */
public abstract class ValueNode {
    private ValueNode[] slots = new ValueNode[0];
    private final List<ValueNode> items = new ArrayList<>();

    protected void g(int count) {
        slots = new ValueNode[count];
    }

    public boolean b(int slot) {
        return slot < slots.length && slots[slot] != null;
    }

    public ValueNode d(int slot) {
        return slots[slot];
    }

    public int d() {
        return items.size();
    }

    public ValueNode f(int index) {
        return items.get(index);
    }

    public int k() {
        return 0;
    }

    public int j() {
        return items.size() - 1;
    }

    /** The node's text. */
    public abstract String m();
}
