package MelnoRa;

import java.util.List;

/** A table in FROM (or the target of INSERT/UPDATE/DELETE/EXEC), with the chain of tables joined to it. */
public class TableRef2 extends Node {
    private final String catalog;
    private final String schema;
    String name;
    String alias;
    private final String itemType;
    JoinClause join;
    private final TableRef2 inner;
    SelectQuery subquery;
    private final FunctionCall tableFunction;
    private final String tableHints;
    private final List<String> columnAliases;
    private final String tableSample;

    public TableRef2(String name) {
        this(null, null, name, null, "TABLE", null, null, null);
    }

    /** itemType: TABLE, VIEW or PROCEDURE; inner: a parenthesized join; subquery: a derived table. */
    public TableRef2(String catalog, String schema, String name, String alias, String itemType, JoinClause join, TableRef2 inner, SelectQuery subquery) {
        this(catalog, schema, name, alias, itemType, join, inner, subquery, null, null, null, null);
    }

    /** A table of a name with its alias (the order a name filter gives them). */
    public TableRef2(String alias, String name, String schema, String catalog) {
        this(catalog, schema, name, alias, "TABLE", null, null, null);
    }

    /** A source of a join chain: a table, or a parenthesized join (inner), or a derived table (subquery). */
    public TableRef2(String catalog, String schema, String name, String alias, JoinClause join, TableRef2 inner, SelectQuery subquery, String tableHints) {
        this(catalog, schema, name, alias, join, inner, subquery, tableHints, null, null);
    }

    /** source: a parenthesized join (a TableRef2) or a table function (a FunctionCall). */
    public TableRef2(String catalog, String schema, String name, String alias, JoinClause join, Node source, SelectQuery subquery, String tableHints, List<String> columnAliases, String tableSample) {
        this(catalog, schema, name, alias, "TABLE", join, source instanceof TableRef2 ? (TableRef2) source : null, subquery,
                source instanceof FunctionCall ? (FunctionCall) source : null, tableHints, columnAliases, tableSample);
    }

    private TableRef2(String catalog, String schema, String name, String alias, String itemType, JoinClause join, TableRef2 inner, SelectQuery subquery,
            FunctionCall tableFunction, String tableHints, List<String> columnAliases, String tableSample) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.alias = alias;
        this.itemType = itemType;
        this.join = join;
        this.inner = inner;
        this.subquery = subquery;
        this.tableFunction = tableFunction;
        this.tableHints = tableHints;
        this.columnAliases = columnAliases;
        this.tableSample = tableSample;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    @Override
    public String getTableName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getItemType() {
        return itemType;
    }

    public boolean hasJoin() {
        return join != null;
    }

    public JoinClause getJoin() {
        return join;
    }

    public boolean isNested() {
        return inner != null;
    }

    public TableRef2 getInner() {
        return inner;
    }

    public boolean isDerivedTable() {
        return subquery != null;
    }

    public SelectQuery getSubquery() {
        return subquery;
    }

    public String getName() {
        return name;
    }

    public boolean isSubquery() {
        return subquery != null;
    }

    public boolean isTableFunction() {
        return tableFunction != null;
    }

    public FunctionCall getTableFunction() {
        return tableFunction;
    }

    public String getTableHints() {
        return tableHints;
    }

    public List<String> getColumnAliases() {
        return columnAliases;
    }

    public String getTableSample() {
        return tableSample;
    }

    /** The name the query knows the source by: its alias, else its table name. */
    public String getReference() {
        return alias != null ? alias : name;
    }

    /** The source without the tables joined to it, as SQL. */
    String sourceText() {
        String text = subquery != null ? "(" + subquery + ")" : inner != null ? "(" + inner + ")" : tableFunction != null ? tableFunction.toString()
                : (schema == null ? "" : Expression2.quote(schema) + ".") + Expression2.quote(name);
        return alias == null || alias.equals(name) && subquery == null && inner == null ? text : text + " AS " + Expression2.quote(alias);
    }

    @Override
    public String toString() {
        return sourceText() + (join == null ? "" : " " + join);
    }
}
