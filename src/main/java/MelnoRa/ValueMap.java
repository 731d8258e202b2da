package MelnoRa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The keys of a map in a fixed, optionally sorted, order. */
public class ValueMap {
    private final List<Object> keys;

    public ValueMap(Map<?, ?> map) {
        this.keys = new ArrayList<>(map.keySet());
    }

    public void sortKeys() {
        keys.sort((a, b) -> String.valueOf(a).compareToIgnoreCase(String.valueOf(b)));
    }

    public int size() {
        return keys.size();
    }

    public Object keyAt(int index) {
        return keys.get(index);
    }
}
