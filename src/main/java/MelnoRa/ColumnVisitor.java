package MelnoRa;

/** Receives each select-list expression of a query with the table and the column it resolves to. */
interface ColumnVisitor {
    void visit(QueryContext2 context, TableRef2 table, Expression2 expr, ColumnDefinition2 columnDef);

    void markNotFound(QueryContext2 context, TableRef2 table, Expression2 expr, ActionException ex, boolean[] supported);
}
