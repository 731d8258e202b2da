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

    /** A statement to run on the API: the statement itself. */
    public ResultCallback prepare(Cache statement) throws Exception {
        return inner != null ? inner.prepare(statement) : statement;
    }

    /** Runs the statement's SQL (QueryConfig text) on the API through the session, whatever the cache settings say. */
    public ResultSet execute(ResultCallback prepared, ParameterList parameters, int options) throws Exception {
        if (inner != null) {
            return inner.execute(prepared, parameters, options);
        }
        try (java.sql.ResultSet rows = settings.getSession().selectLive(((QueryConfig) ((Cache) prepared).getQuery()).getText(), parameters.toValues())) {
            return StaticResultSet.of(rows);
        }
    }
}
