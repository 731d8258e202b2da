package MelnoRa;

import java.util.Hashtable;

/**
 * This class is responsible for looking up result columns for a SQL query, given a {@link Expression2} instance.
 */
class TableResultLookup extends ResultLookupBase {

    /**
     * This maps the lower-case name of a table within a query to its columns.
     */
    private Hashtable<String, ColumnList> tablesByName;

    /**
     * This is the name of the table that should be used in the case that an expression has no table reference of its own.
     */
    private String defaultTableName;

    /**
     * Creates a new instance of the {@link TableResultLookup} class.
     */
    public TableResultLookup(SchemaService schema, Node node, TableRef2 tableReference, Hashtable<String, ColumnList> tablesByName) {
        super(schema, node, null);

        defaultTableName = tableReference != null ? tableReference.getTableName().toLowerCase() : null;
        this.tablesByName = tablesByName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Column findResult(Expression2 expression) throws Exception {
        String tableName = defaultTableName;
        TableRef2 tableReference = expression.getTableRef();

        if (tableReference != null) {
            tableName = tableReference.getTableName().toLowerCase();
        }

        if (!StringUtil.isNullOrEmpty(tableName) && tablesByName.containsKey(tableName)) {
            ColumnList columnList = tablesByName.get(tableName);
            int index;

            if (expression.isValueBased()) {
                index = columnList.indexOf(null, expression.getValue());
            } else {
                index = columnList.indexOf(expression.getName(), null);
            }

            if (index > -1) {
                return (Column) columnList.getColumn(index);
            }
        }

        return null;
    }

}
