package MelnoRa;

/** A table in FROM (or the target of INSERT/UPDATE/DELETE/EXEC), with the chain of tables joined to it. */
public class TableRef2 extends Node {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String alias;
    private final String itemType;
    private final JoinClause join;
    private final TableRef2 inner;
    private final SelectQuery subquery;

    public TableRef2(String name) {
        this(null, null, name, null, "TABLE", null, null, null);
    }

    /** itemType: TABLE, VIEW or PROCEDURE; inner: a parenthesized join; subquery: a derived table. */
    public TableRef2(String catalog, String schema, String name, String alias, String itemType, JoinClause join, TableRef2 inner, SelectQuery subquery) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.alias = alias;
        this.itemType = itemType;
        this.join = join;
        this.inner = inner;
        this.subquery = subquery;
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

    // added for result side
    public String getName() {
        return name;
    }
}
