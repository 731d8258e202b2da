package MelnoRa;

public interface QueryNode {
    String getTableName();

    Condition getWhere();

    NodeList<SortSpec> getOrderBy();

    int getMaxRows();
}
