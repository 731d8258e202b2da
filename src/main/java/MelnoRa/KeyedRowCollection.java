package MelnoRa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Rows in arrival order, keyed by the value of one column (a negative column: by their position). */
abstract class KeyedRowCollection extends LinkedHashMap<CursorBase, DataRow> implements Response {
    private final int keyColumn;
    private final SyncContext context;

    protected KeyedRowCollection(int keyColumn, SyncContext context) {
        this.keyColumn = keyColumn;
        this.context = context;
    }

    /** Whether a row has the key. */
    public abstract boolean contains(CursorBase key);

    public void addRow(DataRow row) {
        put(keyColumn >= 0 ? row.getCursor(keyColumn) : new ColumnValue(size(), Types.INTEGER, true), row);
    }

    @Override
    public List<RowCollection> getItems() {
        return new ArrayList<>(values());
    }
}
