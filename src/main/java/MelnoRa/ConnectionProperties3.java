package MelnoRa;

import java.util.EnumMap;

/** Provider settings keyed by ConfigKey; an unset key answers its default. */
public class ConnectionProperties3 {
    private final EnumMap<ConfigKey, Object> values = new EnumMap<>(ConfigKey.class);

    public void set(ConfigKey key, Object value) {
        values.put(key, value);
    }

    public Object get(ConfigKey key) {
        return values.containsKey(key) ? values.get(key) : key.defaultValue;
    }
}
