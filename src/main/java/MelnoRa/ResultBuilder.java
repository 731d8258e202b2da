package MelnoRa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a command's result: the rows of a database result under the labels of the select list as written (a date-time
 * as ISO 8601 UTC text, a number without trailing zeros, as the API gives them), or a count of rows (addCount).
 */
public class ResultBuilder {
    private final ConnectionSettings provider;
    private final ResultSet result;
    private ResultSet built;

    public ResultBuilder(ConnectionSettings provider, ResultSet result) {
        this.provider = provider;
        this.result = result;
    }

    public ResultBuilder build(SchemaOptions options, SchemaRequest request, SelectQuery select, boolean labels) throws Exception {
        ColumnDefinition2[] columns = new ColumnDefinition2[request.resultColumns.length];
        for (int i = 0; i < columns.length; i++) {
            Expression2 item = i < request.originalColumns.size() ? (Expression2) request.originalColumns.get(i) : null;
            ColumnDefinition2 base = request.baseColumns != null && i < request.baseColumns.length ? request.baseColumns[i] : null;
            String label = item == null || !labels ? request.resultColumns[i].getName() : item.getDisplayName();
            columns[i] = new ColumnDefinition2(label, (base != null ? base : request.resultColumns[i]).getTypeName());
        }
        List<PropertyField> rows = new ArrayList<>();
        while (result.next()) {
            PropertyField row = new PropertyField();
            for (int i = 0; i < columns.length; i++) {
                row.set(columns[i].getName(), text(result.getValue(i)));
            }
            rows.add(row);
        }
        built = new StaticResultSet(null, rows, columns);
        return this;
    }

    /** A result that is the count of rows a command changed. */
    public ResultBuilder addCount(int count) {
        built = new StaticResultSet(null, new ArrayList<>(), new ColumnDefinition2[0]) {
            @Override
            public int getAffectedRows() {
                return count;
            }
        };
        return this;
    }

    public ResultSet getResult() {
        return built;
    }

    private static String text(Object value) {
        if (value instanceof java.util.Date) {
            return DateTimeUtils.format(((java.util.Date) value).getTime(), DateTimeUtils.ISO);
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value == null ? null : value.toString();
    }
}
