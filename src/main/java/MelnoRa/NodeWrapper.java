package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** The key operands of a node: resolve() gives a row's GroupKey (a group key) or SortKey (a sort key). */
class NodeWrapper extends AbstractSyncNode {
    private final List<SyncNode> keys;
    private final boolean groupKey;

    NodeWrapper(List<SyncNode> keys, boolean groupKey, SyncNode parent) {
        super((SyntaxDefinition) null, parent);
        this.keys = keys;
        this.groupKey = groupKey;
    }

    public boolean isGroupKey() {
        return groupKey;
    }

    public boolean isSortKey() {
        return !groupKey;
    }

    @Override
    public void open(SyncContext context) throws Exception {
        super.open(context);
        for (SyncNode key : keys) {
            key.open(context);
        }
    }

    @Override
    public CursorBase resolve(RowCollection row) throws Exception {
        List<CursorBase> values = new ArrayList<>();
        for (SyncNode key : keys) {
            values.add(key.evaluate(row));
        }
        return groupKey ? new GroupKey(values) : new SortKey(values);
    }
}
