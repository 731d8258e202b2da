package MelnoRa;

import java.util.Hashtable;

/** Tables by name, without case. */
public class TableDefinitionMap {
    private final Hashtable<String, TableDefinition> tables = new Hashtable<>();

    public void add(TableDefinition table) {
        tables.put(table.getName().toLowerCase(), table);
    }

    public TableDefinition get(String name) {
        return tables.get(name.toLowerCase());
    }

    public String getAttribute(String table, String key) {
        return get(table).getAttribute(key);
    }
}
