package MelnoRa;

/** How a table joins the ones before it: COMMA is the implicit join of "FROM a, b"; SEMI and ANTI keep the left rows that have (or lack) a match. */
public enum JoinType {
    INNER, LEFT, RIGHT, FULL, CROSS, COMMA, NATURAL, SEMI, ANTI;

    @Override
    public String toString() {
        return this == COMMA ? "," : this == INNER || this == CROSS || this == NATURAL || this == SEMI || this == ANTI ? name() + " JOIN" : name() + " OUTER JOIN";
    }
}
