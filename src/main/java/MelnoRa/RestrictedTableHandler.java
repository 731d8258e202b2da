package MelnoRa;

public class RestrictedTableHandler extends BaseTableHandler {
    @Override
    public void initialize() {
        try {
            String table = context.getQueryConfig().getStatement().getTableName();
            columnCatalog.addColumns(FilterUtils.getColumns(connection, connection.getCatalog(), connection.getSchema(), table));
            query = new QueryState();
            query.setColumns(columnCatalog);
            query.setTableName(table);
        }
        catch (ActionException e) {
            error = e;
        }
    }
}
