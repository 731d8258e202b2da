package MelnoRa;

/**
 * The CACHE statement (ColumnCondition): the rows of its query, or of its table, read from the API and stored in its
 * cache table by key; with a tempTable they are staged there first. Its result counts the rows stored.
 */
public class UpdateCommand extends Command {
    public String tempTable;

    @Override
    protected ResultSet executeQuery() throws Exception {
        SqlNode statement = query.getStatement();
        SelectQuery select = statement.getSubQuery();
        if (select == null) {
            select = new SelectQuery(statement.getFrom());
            select.expressions.add(new PseudoColumnHandler());
        }
        int count = provider.getCacheConnection().cache(provider, statement.getTableName(), select, parameters.toValues(), tempTable, false);
        return new ResultBuilder(provider, null).addCount(count).getResult();
    }
}
