package MelnoRa;

import java.util.HashMap;
import java.util.Vector;

/**
 * An item or row: ordered named values. Names are matched without case; a trailing '#' (array notation) is
 * ignored. Each position holds a String, or a Vector of Strings once a name has several values.
 */
public class PropertyField implements FieldOptions {
    private HashMap<String, Integer> index = new HashMap<>();
    private Vector<String> names = new Vector<>();
    private Vector<Object> values = new Vector<>();
    private boolean active;

    private static String key(String name) {
        String k = name.toLowerCase();
        return k.endsWith("#") ? k.substring(0, k.length() - 1) : k;
    }

    private static String label(String name) {
        return name.endsWith("#") ? name.substring(0, name.length() - 1) : name;
    }

    public int count(String name) {
        Integer i = index.get(key(name));
        if (i == null) {
            return 0;
        }
        Object v = values.get(i);
        return v instanceof Vector ? ((Vector<?>) v).size() : 1;
    }

    public String getAt(String name, int n) {
        Integer i = index.get(key(name));
        if (i == null || n >= count(name)) {
            return null;
        }
        Object v = values.get(i);
        Object value = v instanceof Vector ? ((Vector<?>) v).get(n) : v;
        return value == null ? null : value.toString();
    }

    public String get(String name) {
        return getAt(name, 0);
    }

    /** Replaces all values of the name by one value; a name in array notation ("name#") adds the value instead. */
    public void set(String name, String value) {
        Integer i = index.get(key(name));
        if (i == null) {
            index.put(key(name), values.size());
            names.add(label(name));
            values.add(value);
        } else if (name.endsWith("#")) {
            add(name, value);
        } else {
            values.set(i, value);
        }
    }

    /** Adds a value to the name's values. */
    @SuppressWarnings("unchecked")
    public void add(String name, String value) {
        Integer i = index.get(key(name));
        if (i == null) {
            set(name, value);
            return;
        }
        Object v = values.get(i);
        if (!(v instanceof Vector)) {
            Vector<Object> list = new Vector<>();
            list.add(v);
            values.set(i, list);
            v = list;
        }
        ((Vector<Object>) v).add(value);
    }

    /** Sets the n-th value of the name; n equal to the count appends. */
    @SuppressWarnings("unchecked")
    public void setAt(String name, String value, int n) {
        int c = count(name);
        if (c == 0 || (n == 0 && c == 1)) {
            set(label(name), value);
        } else if (n >= c) {
            add(name, value);
        } else {
            Object v = values.get(index.get(key(name)));
            if (v instanceof Vector) {
                ((Vector<Object>) v).set(n, value);
            } else {
                values.set(index.get(key(name)), value);
            }
        }
    }

    public void removeAll(String name) {
        Integer i = index.remove(key(name));
        if (i != null) {
            names.remove((int) i);
            values.remove((int) i);
            for (String k : index.keySet()) {
                if (index.get(k) > i) {
                    index.put(k, index.get(k) - 1);
                }
            }
        }
    }

    /** Removes the name's values; "*" removes all. */
    public void reset(String name) {
        if (name.equals("*")) {
            clear();
        } else {
            removeAll(name);
        }
    }

    public String[] getNames() {
        return names.toArray(new String[0]);
    }

    /** The values by position: a String, or a Vector of Strings for a name with several values. */
    public Vector<Object> getValues() {
        return values;
    }

    /** Lower-case name to position in {@link #getValues()}. */
    public HashMap<String, Integer> getMap() {
        return index;
    }

    public void setValues(Vector<Object> values) {
        this.values = values;
    }

    /** Replaces the name-to-position map (names then are lower case); used together with setValues. */
    public void setIndexMap(HashMap<String, Integer> map) {
        index = new HashMap<>(map);
        names = new Vector<>();
        names.setSize(values.size());
        for (String k : index.keySet()) {
            if (names.size() <= index.get(k)) {
                names.setSize(index.get(k) + 1);
            }
            names.set(index.get(k), k);
        }
    }

    public boolean isEmpty() {
        return index.isEmpty();
    }

    public void clear() {
        index = new HashMap<>();
        names = new Vector<>();
        values = new Vector<>();
    }

    /** Marks a row filled by position (setValues/setIndexMap) as a row to emit. */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(names.get(i)).append('=').append(values.get(i));
        }
        return sb.toString();
    }

    // Other names the callers use for the members above.
    /** The name's value; several values are joined with ','. */
    public String getValue(String name) {
        Integer i = index.get(key(name));
        Object v = i == null ? null : values.get(i);
        return v instanceof Vector ? String.join(",", (Vector<String>) v) : get(name);
    }

    public String getValue(String name, int n) {
        return getAt(name, n);
    }

    /** The value of the name; a required one that is missing fails. */
    public String getValue(String name, boolean required) throws ActionException {
        if (required && count(name) == 0) {
            throw new NotFoundException(StringUtil.format("The value {0} was not found.", name));
        }
        return get(name);
    }

    public String get(String name, int n) {
        return getAt(name, n);
    }

    public String getField(String name) {
        return get(name);
    }

    public String getField(String name, int n) {
        return getAt(name, n);
    }

    public String getAttribute(String name) {
        return get(name);
    }

    public String getPropertyValue(String name) throws ActionException {
        return get(name);
    }

    public int getCount(String name) {
        return count(name);
    }

    public int getLength(String name) {
        return count(name);
    }

    public void put(String name, String value) {
        set(name, value);
    }

    public void setValue(String name, String value) {
        set(name, value);
    }

    public void setField(String name, String value) {
        set(name, value);
    }

    public void setAttribute(String name, String value) {
        set(name, value);
    }

    public void addAttribute(String name, String value) {
        add(name, value);
    }

    public void addParameter(String name, String value) {
        add(name, value);
    }

    public void setParameter(String name, String value, int n) {
        setAt(name, value, n);
    }

    public String[] getFieldNames() {
        return getNames();
    }

    public HashMap<String, Integer> getIndexes() {
        return index;
    }

    public HashMap<String, Integer> getNameMap() {
        return index;
    }

    public HashMap<String, Integer> getColumnMap() {
        return index;
    }

    public HashMap<String, Integer> getOptionMap() {
        return index;
    }

    public Vector<Object> getOptionRows() {
        return values;
    }

    public Vector<Object> getData() {
        return values;
    }

    public boolean hasNoAttributes() {
        return isEmpty();
    }

    public void setAttributes(HashMap<String, Integer> map) {
        setIndexMap(map);
    }

    /** A row filled by position (setValues/setIndexMap) is laid out by its name-to-position map. */
    @Override
    public boolean hasFieldMap() {
        return active;
    }

    @Override
    public HashMap<String, Integer> getFieldMap() {
        return index;
    }
}
