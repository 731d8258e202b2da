package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** The query whose select list a ColumnVisitor is walked over. */
class QueryContext2 {
    private final ConnectionSettings provider;
    private final SelectQuery select;

    QueryContext2(ConnectionSettings provider, SelectQuery select) {
        this.provider = provider;
        this.select = select;
    }

    /** The source's definitions of the select list's columns (null for an item that is no column of its table). */
    List<ColumnDefinition2> resolveColumns() throws ActionException {
        ColumnList columns = new ColumnList(FilterUtils.getColumns(provider, provider.getCatalog(), provider.getSchema(), select.getTableName()));
        List<ColumnDefinition2> resolved = new ArrayList<>();
        for (Expression2 item : select.getColumns()) {
            int index = item instanceof ColumnPair ? columns.indexOf(item.getName(), (String) null) : -1;
            resolved.add(index < 0 ? null : columns.get(index));
        }
        return resolved;
    }
}
