package MelnoRa;

import java.util.List;

/** A table joined to the one that holds this clause, with its join type and ON condition (or USING columns). */
public class JoinClause extends Node {
    JoinType joinType;
    private final TableRef2 table;
    Condition condition;
    private final List<String> using;
    private final String hint;

    public JoinClause(JoinType joinType, TableRef2 table, Condition condition) {
        this(joinType, table, condition, null, null);
    }

    public JoinClause(JoinType joinType, TableRef2 table, Condition condition, List<String> using, String hint) {
        this.joinType = joinType;
        this.table = table;
        this.condition = condition;
        this.using = using;
        this.hint = hint;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public JoinType getType() {
        return joinType;
    }

    public TableRef2 getTable() {
        return table;
    }

    public Condition getCondition() {
        return condition;
    }

    public List<String> getUsing() {
        return using;
    }

    public String getHint() {
        return hint;
    }

    @Override
    public String toString() {
        return joinType + " " + table.sourceText() + (condition == null ? (using == null || using.isEmpty() ? "" : " USING (" + String.join(", ", using) + ")") : " ON " + condition) + (table.hasJoin() ? " " + table.getJoin() : "");
    }
}
