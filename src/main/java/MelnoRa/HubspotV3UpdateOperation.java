package MelnoRa;

public class HubspotV3UpdateOperation extends RequestHandlerBase {
    @Override
    protected void run() throws ActionException {
        checkPropertiesTable();
        checkReadOnlyColumns(request.getNode().getExpressions(), QueryLogger.getPropertyCollection(settings, tableName));
        searchQuery.setAction(Action.UPDATE);
        searchQuery.setStatement(request.getNode());
        searchQuery.build();
        validateRequest(RowReader.of(searchQuery.getFilters()));
        context.put("url", searchQuery.getUrl());
        context.put("requesttype", "PATCH");
        context.put("repeatelement", "/json/");
        writer.setBody(((HubspotSearchQuery) searchQuery).buildQueryParams());
        sendRequest(restRequest, context, this, writer);
    }
}
