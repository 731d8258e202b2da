package MelnoRa;

public interface QueryNode {
    String getTableName();

    Condition getWhere();

    NodeList<SortSpec> getOrderBy();

    int getMaxRows();

    /** The FROM clause of the query as a source. */
    TableSource getSource();
}
