package MelnoRa;

import java.util.Arrays;
import java.util.List;

/** Lookups over the names a statement uses. */
public final class FunctionNames {
    private static final List<String> SCALAR = Arrays.asList("CASE", "POWER", "DATE_TRUNC2", "CURRENT_DATE", "CURDATE");

    private FunctionNames() {
    }

    /** The tables of a FROM: the table, those of a parenthesized join, and the ones joined to it. */
    public static NodeList<TableRef2> collectTables(TableRef2 from) {
        NodeList<TableRef2> tables = new NodeList<>();
        for (TableRef2 table = from; table != null; table = table.hasJoin() ? table.getJoin().getTable() : null) {
            if (table.isNested()) {
                tables.addAll(collectTables(table.getInner()));
            } else if (!table.isDerivedTable()) {
                tables.add(table);
            }
        }
        return tables;
    }

    /** The sources in the FROM of the statement in sql that the filter accepts, as it transforms them. */
    public static NodeList<TableRef2> collect(String sql, NodeFilter filter) throws ActionException {
        NodeList<TableRef2> found = new NodeList<>();
        collect(SqlParser.parse(sql).getNode().getFrom(), filter, found);
        return found;
    }

    private static void collect(TableRef2 from, NodeFilter filter, NodeList<TableRef2> found) {
        for (TableRef2 table = from; table != null; table = table.hasJoin() ? table.getJoin().getTable() : null) {
            NodeType type = table.isDerivedTable() ? NodeType.DerivedTable : table.isNested() ? NodeType.NestedJoin : NodeType.SimpleTable;
            if (filter.accept(table, type)) {
                found.add(filter.transform(table, type));
            }
            if (type != NodeType.SimpleTable && filter.include(table, type)) {
                collect(table.isDerivedTable() ? table.getSubquery().getFrom() : table.getInner(), filter, found);
            }
        }
    }

    /** Whether the engine evaluates the function row by row. */
    static boolean isScalarFunction(String name) {
        return name != null && SCALAR.contains(name.toUpperCase());
    }
}
