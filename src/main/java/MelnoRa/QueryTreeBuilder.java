package MelnoRa;

import java.util.Hashtable;

/** Binds a query to the columns of its tables. */
public final class QueryTreeBuilder {
    private QueryTreeBuilder() {
    }

    /**
     * A copy of the query whose "*" items are the columns of its table, and whose columns have their names as the
     * table stores them (a database may tell quoted names apart by case); a select item keeps its label.
     */
    public static Row build(Row query, Hashtable<String, ColumnList> tables, Object options) {
        Row tree = (Row) query.clone();
        SelectQuery select = tree.getSelectClause();
        ColumnList columns = tables.get(select.getTableName().toLowerCase());
        NodeList<Expression2> items = new NodeList<>();
        for (Expression2 item : select.getColumns()) {
            if (item instanceof PseudoColumnHandler && columns != null) {
                columns.forEach(c -> items.add(new ColumnPair(c.getName())));
            } else {
                items.add(item);
            }
        }
        select.setColumns(items);
        RuleVisitor.rewriteQuery(select, e -> {
            String name = e instanceof ColumnPair && columns != null ? columns.resolve(null, ((ColumnPair) e).getName()) : null;
            if (name == null || name.equals(((ColumnPair) e).getName())) {
                return e;
            }
            ColumnPair stored = new ColumnPair(((ColumnPair) e).getTableName(), name, null);
            stored.setAlias(((ColumnPair) e).getDisplayName());
            return stored;
        });
        return tree;
    }
}
