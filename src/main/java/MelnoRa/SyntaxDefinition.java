package MelnoRa;

import java.util.List;

/** How a node or call was written: its name, its key operands and the row slot where it keeps its value. */
public class SyntaxDefinition {
    private final String name;
    private final List<SyncNode> keys;
    private final int slot;

    public SyntaxDefinition(String name, List<SyncNode> keys, int slot) {
        this.name = name;
        this.keys = keys;
        this.slot = slot;
    }

    public String getName() {
        return name;
    }

    public List<SyncNode> getKeys() {
        return keys;
    }

    public int getSlot() {
        return slot;
    }
}
