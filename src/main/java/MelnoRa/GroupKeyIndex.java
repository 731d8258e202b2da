package MelnoRa;

import java.util.LinkedHashMap;

/** A KeyIndex in the order the groups were first seen. */
class GroupKeyIndex extends LinkedHashMap<GroupKey, Ownable> implements KeyIndex {
    private final SyncContext context;

    GroupKeyIndex(SyncContext context) {
        this.context = context;
    }

    @Override
    public RowCollection lookup(GroupKey key) {
        return get(key);
    }
}
