package MelnoRa;

import java.util.Collection;

/** Rows by key, read back in key order. */
public interface KeyedMap<K, V> {
    V put(K key, V value);

    V get(Object key);

    Collection<K> keys();

    void clear();
}
