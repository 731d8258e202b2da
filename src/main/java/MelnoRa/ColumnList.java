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

    /**
     * The name in the list of a column written qualifier.name: "qualifier.name" (rows of joined sources), the name
     * itself (one table's rows), or, unqualified, the only "source.name"; null when there is none.
     */
    public String resolve(String qualifier, String name) {
        if (qualifier != null && indexOf(qualifier + "." + name, (String) null) >= 0) {
            return get(indexOf(qualifier + "." + name, (String) null)).getName();
        } else if (indexOf(name, (String) null) >= 0) {
            return get(indexOf(name, (String) null)).getName();
        }
        String found = null;
        for (int i = 0; i < size() && qualifier == null; i++) {
            String table = get(i).getTableName();
            if (table != null && get(i).getName().equalsIgnoreCase(table + "." + name)) {
                found = found == null ? get(i).getName() : "";
            }
        }
        return StringUtil.isEmpty(found) ? null : found;
    }

    public int indexOf(String name, Object label) {
        return indexOf(name, label == null ? null : label.toString());
    }
}
