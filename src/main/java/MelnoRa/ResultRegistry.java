/*
 * Creates table descriptors from a schema and holds them in a hashtable. Callers look descriptors
 * up and remove them by a long key. Each new descriptor gets an id from a counter that wraps.
 */
package MelnoRa;

import java.util.Hashtable;

/**
 * Represents result registry.
 */
final class ResultRegistry
{
    /**
     * ID of next result set.
     */
    private int nextId = 0;

    /**
     * Collection of result sets.
     */
    private Hashtable<Long, TableDescriptor> entries = new Hashtable<Long, TableDescriptor>();

    public ResultRegistry()
    {
    }

    public TableDescriptor create(int connCacheId, String rowSet, TableSchema schema) throws Exception
    {
        TableDescriptor result = new TableDescriptor(generateId(), rowSet);

        result.schema = schema;

        // There is one key ColumnInfo for each key column, and values is sized to match, so it
        // holds one slot per key.
        result.keys = new ColumnInfo[schema.getKeyColumns().length];

        for (int i = 0; i < result.keys.length; i++)
        {
            result.keys[i] = new ColumnInfo("", "", "", schema.getKeyColumns()[i].getColumnName(),
                    "", connCacheId, 0, 253, 128, 0);
        }

        result.values = new Object[result.keys.length];

        result.columns = new ColumnInfo[schema.getColumns().length];

        for (int i = 0; i < result.columns.length; i++)
        {
            result.columns[i] = new ColumnInfo("", schema.getColumns()[i].getTable(),
                    schema.getColumns()[i].getTable(), schema.getColumns()[i].getName(), schema.getColumns()[i]
                            .getName(), connCacheId, 0, 253, 0, 0);
        }

        entries.put(result.length, result);

        return result;
    }

    public void remove(long id)
    {
        // Removing a key that is absent does nothing.
        if (entries.containsKey(id))
        {
            entries.remove(id);
        }
    }

    public TableDescriptor get(long id)
    {
        return entries.get(id);
    }

    /**
     * The counter starts at 0, so the first id is 1. Ids rise to 999999, the next call returns 0,
     * and the following one returns 1 again.
     */
    private long generateId()
    {
        if (nextId >= 999999)
        {
            nextId = 0;
        }
        else
        {
            nextId += 1;
        }
        return nextId;
    }
}
