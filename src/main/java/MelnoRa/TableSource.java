package MelnoRa;

/** A table named in a statement, with its schema (null when none was given). */
public class TableSource {
    private final String schema;
    private final String table;

    public TableSource(String schema, String table) {
        this.schema = schema;
        this.table = table;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    private TableRef2 ref;

    /** A source of a FROM clause, with the tables joined to it. */
    public TableSource(TableRef2 ref) {
        this(ref == null ? null : ref.getSchema(), ref == null ? null : ref.getTableName());
        this.ref = ref;
    }

    /** A single table: no join, no derived table, no parenthesized join. */
    public boolean isPlain() {
        return ref != null && !ref.hasJoin() && !ref.isNested() && !ref.isDerivedTable();
    }

    public boolean isJoined() {
        return ref != null && ref.hasJoin();
    }

    public JoinSource getJoin() {
        return ref.hasJoin() ? new JoinSource(ref.getJoin()) : null;
    }

    /** Whether the source reads another through a query of its own (a derived table) or a parenthesized join. */
    public boolean isRestricted() {
        return ref != null && (ref.isDerivedTable() || ref.isNested());
    }

    public TableSource getRestrictedSource() {
        return new TableSource(ref.isNested() ? ref.getInner() : ref.getSubquery().getFrom());
    }

    public String getAlias() {
        return ref.getAlias();
    }

    public String getTableName() {
        return ref.getTableName();
    }
}
