package MelnoRa;

import java.util.ArrayList;
import java.util.List;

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

    /** Where a node stands to a condition: inside it (Nested) or not (None). */
    public enum Relation { Nested, None }

    public static Relation relationOf(Condition condition, Object node) {
        boolean[] found = new boolean[1];
        RuleVisitor.rewrite(condition, e -> {
            found[0] |= e == node;
            return e;
        });
        return found[0] ? Relation.Nested : Relation.None;
    }

    /**
     * The parts of the statement of the kind. Join: the join clauses that stay in the outer query, those from the
     * first one that no longer continues the association chain of the joins before it (NormalizationUtil) on.
     */
    public List<Object> collect(JoinKind kind) {
        List<JoinClause> joins = RuleVisitor.joins(statement.getFrom());
        int keep = 0;
        for (int k = 1; kind == JoinKind.Join && k <= joins.size(); k++) {
            TableRef2 last = joins.get(k - 1).getTable();
            JoinClause cut = last.join;
            last.join = null;
            boolean chained = NormalizationUtil.isPushableJoin(new JoinSource(joins.get(0))) && NormalizationUtil.isAssociationPushable(new TableSource(statement.getFrom()));
            last.join = cut;
            if (!chained) {
                break;
            }
            keep = k;
        }
        return new ArrayList<>(joins.subList(kind == JoinKind.Join ? keep : joins.size(), joins.size()));
    }

    /** The table of the name: its rows are paged from the API, not held. */
    public Object lookup(String table) {
        return table == null ? null : new RelationPart(table, false);
    }
}
