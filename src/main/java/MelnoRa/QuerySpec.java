package MelnoRa;

/** A query a rewrite rule gives back. */
public interface QuerySpec extends QueryNode {
    NodeList<Expression2> getGroupBy();

    ExpressionList<Expression2> getColumns();

    TableRef2 getTable();
}
