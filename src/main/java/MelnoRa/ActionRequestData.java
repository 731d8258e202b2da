package MelnoRa;

import java.util.List;

public class ActionRequestData {
    private final String[] columnNames;

    public ActionRequestData(List<String> columnNames) {
        this.columnNames = columnNames.toArray(new String[0]);
    }

    public String[] getColumnNames() {
        return columnNames;
    }
}
