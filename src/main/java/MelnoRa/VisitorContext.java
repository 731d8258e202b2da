package MelnoRa;

import java.util.List;

/** What a visitor resolves names against: the columns of the schema's tables. */
interface VisitorContext {
    List<ColumnDefinition2> getColumns(String table);
}
