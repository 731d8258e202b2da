package MelnoRa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A statement. The parser fills the parts its kind has:
 * from: the FROM table, the INSERT/UPDATE/DELETE target or the EXEC procedure;
 * expressions: the select list, the INSERT/UPDATE assignments (ColumnPair with value) or the EXEC parameters;
 * values/subQuery: the rows of INSERT ... VALUES / the query of INSERT ... SELECT;
 * maxRows/offset: LIMIT (-1 when absent; LIMIT 0 gives no rows)/OFFSET (0 when absent); parameters: the values of the @name markers.
 */
public class SqlNode extends Node {
    TableRef2 from;
    ExpressionList<Expression2> expressions = new ExpressionList<Expression2>();
    Condition where;
    NodeList<SortSpec> orderBy = new NodeList<SortSpec>();
    int maxRows = -1;
    int offset;
    ValuesClause values;
    SelectQuery subQuery;
    Hashtable<String, String> parameters = new Hashtable<String, String>();

    @Override
    public TableRef2 getFrom() {
        return from;
    }

    @Override
    public String getTableName() {
        return from == null ? null : from.getTableName();
    }

    @Override
    public ExpressionList<Expression2> getExpressions() {
        return expressions;
    }

    /** The expressions are the children of a statement. */
    @Override
    public NodeList<Node> getChildren() {
        NodeList<Node> children = new NodeList<Node>();
        children.addAll(expressions);
        return children;
    }

    public List<String> getColumnNames() {
        List<String> names = new ArrayList<String>();
        for (Expression2 expression : expressions) {
            names.add(expression.getName());
        }
        return names;
    }

    @Override
    public Condition getWhere() {
        return where;
    }

    @Override
    public NodeList<SortSpec> getOrderBy() {
        return orderBy;
    }

    @Override
    public int getMaxRows() {
        return maxRows;
    }

    public int getOffsetInt() {
        return offset;
    }

    public ValuesClause getValuesClause() {
        return values;
    }

    public SelectQuery getSubQuery() {
        return subQuery;
    }

    public Hashtable<String, String> getParameters() {
        return parameters;
    }
}
