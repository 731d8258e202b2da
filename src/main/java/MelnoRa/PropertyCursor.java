package MelnoRa;

/** Reads a property table record by record; hasNext() moves to the next record. */
public class PropertyCursor {
    private static final int FIELDS = 19;
    private final String[] table;
    private int pos = -1;

    public PropertyCursor(String[] table) {
        this.table = table;
    }

    public boolean hasNext() {
        pos++;
        return (pos + 1) * FIELDS <= table.length;
    }

    public String getField(int n) {
        String value = table[pos * FIELDS + n];
        return value != null ? value : "";
    }

    public boolean isPublic() {
        return "true".equalsIgnoreCase(getField(8));
    }
}
