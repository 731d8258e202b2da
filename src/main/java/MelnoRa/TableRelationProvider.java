package MelnoRa;

import java.util.ArrayList;

/** Wraps a provider connection and names, per table, the columns that refer to a parent table (for joins). */
public class TableRelationProvider implements Connection {
    protected final ConnectionSettings database;
    protected final Connection connection;

    public TableRelationProvider(ConnectionSettings database, Connection connection) {
        this.database = database;
        this.connection = connection;
    }

    public void open() throws Exception {
        connection.open();
    }

    public void close() throws Exception {
        connection.close();
    }

    public ColumnDefinition2[] getColumns(String schema, String catalog, String table, String column) throws Exception {
        return connection.getColumns(schema, catalog, table, column);
    }

    public ResultCallback prepare(Cache statement) throws Exception {
        return connection.prepare(statement);
    }

    public ResultSet execute(ResultCallback prepared, ParameterList parameters, int options) throws Exception {
        return connection.execute(prepared, parameters, options);
    }

    public ArrayList<Relation> getRelations(String table) throws ActionException {
        return new ArrayList<Relation>();
    }

    public static class Relation {
        public final String column;
        public final String parentTable;
        public final String parentColumn;

        public Relation(String column, String parentTable, String parentColumn) {
            this.column = column;
            this.parentTable = parentTable;
            this.parentColumn = parentColumn;
        }
    }
}
