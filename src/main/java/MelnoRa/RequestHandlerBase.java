package MelnoRa;

import java.util.ArrayList;

public class RequestHandlerBase extends HubspotPropertyWriter {
    @Override
    protected void run() throws ActionException {
        checkPropertiesTable();
        initAssociations();
        searchQuery.setAction(Action.DELETE);
        searchQuery.setStatement(request.getNode());
        searchQuery.build();
        url = searchQuery.getUrl();
        RowReader rows = RowReader.of(searchQuery.getFilters());
        validateRequest(rows);
        context.put("url", url);
        context.put("requesttype", associationsMode ? "POST" : "DELETE");
        if (associationsMode) {
            processBatch(rows, ColumnMapping.of(table, rows.getColumns()), new JsonBuilder(), this);
        }
        else {
            sendRequest(restRequest, context, this, writer);
        }
    }

    public void validateRequest(RowReader rowReader) throws ActionException {
        if (rowReader.getRowCount() == 0) {
            throw new ActionException("500", "A filter on the key columns is required when deleting from " + tableName + ".");
        }
    }
}
