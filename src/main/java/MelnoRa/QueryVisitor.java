package MelnoRa;

/** What the plan rewrites know of a statement: the statement, its options and the tables it reads. */
public class QueryVisitor {
    private final SqlNode statement;

    public QueryVisitor(SqlNode statement) {
        this.statement = statement;
    }

    public SqlNode getStatement() {
        return statement;
    }

    /** The LIMIT or OFFSET of the statement, null when it has none. */
    public Literal getOption(JoinKind kind) {
        int value = kind == JoinKind.Limit ? statement.getMaxRows() : kind == JoinKind.Offset ? statement.getOffsetInt() : 0;
        return value > 0 ? new Literal(new Value(java.sql.Types.INTEGER, value, null)) : null;
    }

    /** The clause of the kind that the statement's source already has (a derived table's LIMIT), else null. */
    public Literal getClause(JoinKind kind) {
        TableRef2 from = statement.getFrom();
        return from == null || !from.isDerivedTable() ? null : new QueryVisitor(from.getSubquery()).getOption(kind);
    }

    /** The table of the name: its rows are paged from the API, not held. */
    public Object lookup(String table) {
        return table == null ? null : new RelationPart(table, false);
    }
}
