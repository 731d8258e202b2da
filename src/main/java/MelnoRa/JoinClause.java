package MelnoRa;

public class JoinClause extends Node {
    private final String joinType;
    private final TableRef2 table;
    private final Condition condition;

    public JoinClause(String joinType, TableRef2 table, Condition condition) {
        this.joinType = joinType;
        this.table = table;
        this.condition = condition;
    }

    /** INNER, LEFT, RIGHT, FULL or CROSS. */
    public String getJoinType() {
        return joinType;
    }

    public TableRef2 getTable() {
        return table;
    }

    public Condition getCondition() {
        return condition;
    }
}
