package MelnoRa;

import java.util.Arrays;

/** A provider connection layer over the REST API; each layer hands on to the one below it. */
public class HubspotClient implements Connection {
    protected final ConnectionSettings settings;
    protected final Connection inner;

    public HubspotClient(ConnectionSettings settings, Connection inner) {
        this.settings = settings;
        this.inner = inner;
    }

    public void open() throws Exception {
        if (inner != null) {
            inner.open();
        }
    }

    public void close() throws Exception {
        if (inner != null) {
            inner.close();
        }
    }

    /** The columns of the table from the settings' schema (one column when a name is given). */
    public ColumnDefinition2[] getColumns(String schema, String catalog, String table, String column) throws Exception {
        if (inner != null) {
            return inner.getColumns(schema, catalog, table, column);
        }
        ColumnDefinition2[] columns = settings.createSchemaService(catalog, schema, null, false).getColumns(table);
        return column == null ? columns : Arrays.stream(columns).filter(c -> c.getName().equalsIgnoreCase(column)).toArray(ColumnDefinition2[]::new);
    }
}
