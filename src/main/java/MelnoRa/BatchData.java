package MelnoRa;

import java.util.List;

public class BatchData {
    final List<String> names;
    final ExpressionList rows;

    public BatchData(SqlNode statement) {
        names = statement.getColumnNames();
        rows = statement.getValuesClause().getRows();
    }

    public int getCount() {
        return rows.size();
    }

    public String getValue(int row, int column) {
        return ((Literal) ((Expression[]) rows.get(row))[column]).getValue();
    }
}
