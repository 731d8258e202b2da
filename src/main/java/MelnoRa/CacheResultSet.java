package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** Rows read from the cache one by one; the columns are the names of all rows, in the order first seen. */
public class CacheResultSet {
    private final List<PropertyField> rows;
    private final List<String> columns = new ArrayList<>();
    private int current = -1;

    public CacheResultSet(List<PropertyField> rows) {
        this.rows = rows;
        for (PropertyField row : rows) {
            for (String name : row.getNames()) {
                if (findColumn(name) < 0) {
                    columns.add(name);
                }
            }
        }
    }

    public List<PropertyField> getRows() {
        return rows;
    }

    public boolean next() {
        return ++current < rows.size();
    }

    public String[] getColumnNames() {
        return columns.toArray(new String[0]);
    }

    /** The position of the column (without case), or -1. */
    public int findColumn(String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The current row's value of the column at the position. */
    public String getString(int i) {
        return rows.get(current).get(columns.get(i));
    }
}
