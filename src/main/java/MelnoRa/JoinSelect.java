package MelnoRa;

/** A query that reads a FROM clause (a table with the tables joined to it) through a select list. */
public class JoinSelect extends SqlNode {
    public void setFrom(TableRef2 from) {
        this.from = from;
    }

    public void setWhere(Condition where) {
        this.where = where;
    }

    /** The select list. */
    public ExpressionList<Expression2> getItems() {
        return expressions;
    }
}
