package MelnoRa;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

/** A KeyedMap sorted by its keys. */
class SortedKeyedMap<K, V> extends TreeMap<K, V> implements KeyedMap<K, V> {
    private final SyncContext context;

    SortedKeyedMap(SyncContext context) {
        this.context = context;
    }

    /** A copy of the keys, so the keys may change (setActive) while they are walked. */
    @Override
    public Collection<K> keys() {
        return new ArrayList<>(keySet());
    }
}
