package MelnoRa;

/** A provider connection: opened before a query runs, answers column metadata. */
public interface Connection {
    void open() throws Exception;

    void close() throws Exception;

    ColumnDefinition2[] getColumns(String schema, String catalog, String table, String column) throws Exception;

    /** The statement made ready to run (closed by its close()). */
    ResultCallback prepare(Cache statement) throws Exception;

    /** Runs a prepared statement with the values of its @name markers. */
    ResultSet execute(ResultCallback prepared, ParameterList parameters, int options) throws Exception;
}
