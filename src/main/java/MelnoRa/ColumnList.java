package MelnoRa;

/** The columns of a table or of a result, in order. */
public class ColumnList extends PropertyCollection implements Schema {
    public ColumnList() {
    }

    public ColumnList(ColumnDefinition2[] columns) {
        super(columns);
    }

    /** The position of the column of the name (or, when name is null, of the label), or -1. */
    public int indexOf(String name, String label) {
        String key = name != null ? name : label;
        for (int i = 0; i < size(); i++) {
            if (StringUtil.equalsIgnoreCase(get(i).getName(), key)) {
                return i;
            }
        }
        return -1;
    }

    // added for result side
    public int indexOf(String name, Object label) {
        return indexOf(name, label == null ? null : label.toString());
    }
}
