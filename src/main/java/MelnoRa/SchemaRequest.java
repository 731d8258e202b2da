package MelnoRa;

/**
 * What a result of the database is mapped back by: the select list as written and as run, the source's definitions
 * of its columns (or null) and the columns the database returned.
 */
public class SchemaRequest {
    final NodeList originalColumns;
    final NodeList rewrittenColumns;
    final ColumnDefinition2[] baseColumns;
    final ColumnDefinition2[] resultColumns;

    public SchemaRequest(NodeList originalColumns, NodeList rewrittenColumns, ColumnDefinition2[] baseColumns, ColumnDefinition2[] resultColumns) {
        this.originalColumns = originalColumns;
        this.rewrittenColumns = rewrittenColumns;
        this.baseColumns = baseColumns;
        this.resultColumns = resultColumns;
    }
}
