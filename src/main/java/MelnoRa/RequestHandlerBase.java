package MelnoRa;

import java.util.HashSet;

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

    /** The WHERE gives the key alone: each key column once, by = (or IN in a DELETE), and no other column. */
    public void validateRequest(RowReader rowReader) throws ActionException {
        HashSet<String> named = new HashSet<>();
        boolean keyOnly = true;
        for (Condition part : RuleVisitor.conjuncts(searchQuery.getSqlNode().getWhere())) {
            CompareOp op = part instanceof Comparison ? ((Comparison) part).getOperator() : null;
            FilterPair key = new FilterPair();
            keyOnly &= (op == CompareOp.EQUAL || op == CompareOp.IN && searchQuery.action == Action.DELETE)
                    && QueryLogger.extract((Comparison) part, key, new FilterPair(), searchQuery.CRM_OBJECT_PROPERTIES, op, "") && key.column.isKey() && named.add(key.column.getName());
        }
        // an object's key is its Id; an association's, the columns it is made of (Id, AssociationId and Type), its label aside
        for (ColumnDefinition2 column : searchQuery.CRM_OBJECT_PROPERTIES.values()) {
            keyOnly &= !column.isKey() || associationsMode && !StringUtil.toBoolean(column.getAttribute("other:insertRequired"), false) || named.contains(column.getName());
        }
        if (!keyOnly) {
            throw new ActionException("500", "A filter on the key columns is required when deleting from " + tableName + ".");
        }
    }
}
