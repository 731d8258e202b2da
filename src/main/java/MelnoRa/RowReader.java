package MelnoRa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Rows of named values, read one by one: next() moves to the next row (at first, to the first). */
public class RowReader {
    private final String[] columns;
    private final List<String[]> rows;
    private int current = -1;

    public RowReader(String[] columns, List<String[]> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /** The rows of the statement's filters (column = value; column IN (...) gives a row per value), or none when there are no filters. */
    public static RowReader of(Hashtable<String, OperationParam> filters) {
        String[] names = new String[filters.size()];
        String[] values = new String[filters.size()];
        int i = 0, in = -1;
        for (OperationParam filter : filters.values()) {
            in = filter.getOperator() == CompareOp.IN ? i : in;
            names[i] = filter.getProperty().getName();
            values[i++] = filter.getValue();
        }
        List<String[]> rows = new ArrayList<>();
        for (String value : filters.isEmpty() ? new String[0] : in < 0 ? new String[] { null } : StringUtil.split(values[in], ",")) {
            String[] row = values.clone();
            if (in >= 0) {
                row[in] = value.trim();
            }
            rows.add(row);
        }
        return new RowReader(names, rows);
    }

    public String[] getColumns() {
        return columns;
    }

    public int getRowCount() {
        return rows.size();
    }

    public boolean next() {
        return ++current < rows.size();
    }

    /** The position of the column (without case), or -1. */
    public int indexOf(String name) {
        for (int i = 0; i < columns.length; i++) {
            if (StringUtil.equalsIgnoreCase(columns[i], name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasValue(int i) {
        return rows.get(current)[i] != null;
    }

    public String getString(int i) {
        return rows.get(current)[i];
    }
}
