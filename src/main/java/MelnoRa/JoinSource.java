package MelnoRa;

/** A source joined to the query: the source it restricts (getRestricted()) and its join type (getJoinTypeName()). */
public class JoinSource {
    private final JoinSource restricted;
    private final String joinType;

    public JoinSource(JoinSource restricted, String joinType) {
        this.restricted = restricted;
        this.joinType = joinType;
    }

    public JoinSource getRestricted() {
        return restricted;
    }

    public String getJoinTypeName() {
        return joinType;
    }

    private JoinClause clause;

    /** The join of a clause: the source it joins, its type and its condition. */
    public JoinSource(JoinClause clause) {
        this(null, clause.getJoinType().name());
        this.clause = clause;
    }

    public TableSource getSource() {
        return new TableSource(clause.getTable());
    }

    public Condition getCondition() {
        return clause.getCondition();
    }

    public JoinType getJoinType() {
        return clause.getJoinType();
    }
}
