package MelnoRa;

/** A provider connection: opened before a query runs, answers column metadata. */
public interface Connection {
    void open() throws Exception;

    void close() throws Exception;

    ColumnDefinition2[] getColumns(String schema, String catalog, String table, String column) throws Exception;
}
