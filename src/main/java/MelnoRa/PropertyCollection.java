package MelnoRa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Columns in order, possibly of several tables; looked up by position or by name without case. */
public class PropertyCollection implements Iterable<ColumnDefinition2> {
    private final List<ColumnDefinition2> columns = new ArrayList<>();

    public PropertyCollection() {
    }

    public PropertyCollection(ColumnDefinition2[] columns) {
        addColumns(columns);
    }

    public void addColumns(ColumnDefinition2[] more) {
        Collections.addAll(columns, more);
    }

    public void add(ColumnDefinition2 column) {
        columns.add(column);
    }

    public int getCount() {
        return columns.size();
    }

    public ColumnDefinition2 get(int i) {
        return columns.get(i);
    }

    public ColumnDefinition2[] getColumns() {
        return columns.toArray(new ColumnDefinition2[0]);
    }

    /** The first column of the name, or null. */
    public ColumnDefinition2 getColumn(String name) {
        return QueryLogger.findColumn(name, columns);
    }

    /** The attribute of the named column, or null when there is no such column. */
    public String getPropertyAttribute(String name, String key) {
        ColumnDefinition2 column = getColumn(name);
        return column == null ? null : column.getAttribute(key);
    }

    @Override
    public Iterator<ColumnDefinition2> iterator() {
        return columns.iterator();
    }

    // Other names the callers use.
    public int size() {
        return getCount();
    }

    public int getColumnCount() {
        return getCount();
    }

    public ColumnDefinition2 getColumn(int i) {
        return get(i);
    }

    public ColumnDefinition2[] getProperties() {
        return getColumns();
    }

    /** The column of the name; an unknown name fails with COLUMN_NOT_FOUND. */
    public ColumnDefinition2 getProperty(String name) throws ActionException {
        ColumnDefinition2 column = getColumn(name);
        if (column == null) {
            throw new ActionException("COLUMN_NOT_FOUND", StringUtil.format("The column {0} was not found.", name));
        }
        return column;
    }
}
