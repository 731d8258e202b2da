package MelnoRa;

import java.util.ArrayList;

public class RequestHandlerBase extends HubspotPropertyWriter {
    private int remaining;

    @Override
    protected void run() throws ActionException {
        checkPropertiesTable();
        initAssociations();
        searchQuery.setAction(Action.DELETE);
        searchQuery.setStatement(request.getNode());
        searchQuery.build();
        RowReader rows = RowReader.of(searchQuery.getFilters());
        boolean batch = associationsMode || rows.getRowCount() > 1;
        if (batch && !associationsMode) {
            // several keys are archived through the object's batch endpoint
            ((HubspotSearchQuery) searchQuery).setAssociationMode(true);
            searchQuery.build();
        }
        url = searchQuery.getUrl();
        validateRequest(rows);
        context.put("url", url);
        context.put("requesttype", batch ? "POST" : "DELETE");
        if (batch) {
            remaining = rows.getRowCount();
            processBatch(rows, ColumnMapping.of(table, rows.getColumns()), new JsonBuilder(), this);
        }
        else {
            sendRequest(restRequest, context, this, writer);
        }
    }

    /** A batch answers once for up to ten keys: each of them counts. */
    @Override
    public void processRow(PropertyField row) throws ActionException {
        if (remaining > 0) {
            row.set("AffectedRows", String.valueOf(Math.min(10, remaining)));
            remaining -= 10;
        }
        super.processRow(row);
    }

    public void validateRequest(RowReader rowReader) throws ActionException {
        if (rowReader.getRowCount() == 0) {
            throw new ActionException("500", "A filter on the key columns is required when deleting from " + tableName + ".");
        }
    }
}
