package MelnoRa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** The connection's cache: tables of rows by name (without case), kept in memory. */
public class CacheProvider {
    private final Hashtable<String, List<PropertyField>> tables = new Hashtable<>();

    /** Adds rows to the table, which is made when it is not there. */
    public synchronized void addRows(String table, List<PropertyField> rows) {
        tables.computeIfAbsent(table.toLowerCase(), k -> new ArrayList<>()).addAll(rows);
    }

    public synchronized CacheResultSet openTable(TableRef2 table) throws ActionException {
        List<PropertyField> rows = tables.get(table.getTableName().toLowerCase());
        if (rows == null) {
            throw new NotFoundException(StringUtil.format("The table {0} is not in the cache.", table.getTableName()));
        }
        return new CacheResultSet(new ArrayList<>(rows));
    }
}
