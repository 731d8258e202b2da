package MelnoRa;

public enum CompareOp {
    EQUAL("="), NOT_EQUAL("<>"), BIGGER(">"), BIGGER_EQUAL(">="), SMALLER("<"), SMALLER_EQUAL("<="),
    IN("IN"), NOT_IN("NOT IN"), LIKE("LIKE"), CUSTOM("");

    private final String sql;

    CompareOp(String sql) {
        this.sql = sql;
    }

    @Override
    public String toString() {
        return sql;
    }
}
