package MelnoRa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/** The context the normalization rules run in: the session's tables and their columns (each table read once). */
class QueryContext implements VisitorContext {
    private final ProviderSession session;
    private final Hashtable<String, List<ColumnDefinition2>> columns = new Hashtable<>();

    QueryContext(ProviderSession session) {
        this.session = session;
    }

    /** The columns of the table; none for a table the schema does not have. */
    @Override
    public List<ColumnDefinition2> getColumns(String table) {
        return columns.computeIfAbsent(table.toLowerCase(), name -> {
            try {
                return Arrays.asList(session.columnsOf(new SelectQuery(new TableRef2(table))).getColumns());
            } catch (Exception e) {
                return new ArrayList<>();
            }
        });
    }
}
