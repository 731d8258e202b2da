package MelnoRa;

public class HubspotV3UpdateOperation extends HubspotPropertyWriter {
    @Override
    protected void run() throws ActionException {
        checkPropertiesTable();
        checkReadOnlyColumns(request.getNode().getExpressions(), QueryLogger.getPropertyCollection(settings, tableName));
        searchQuery.setAction(Action.UPDATE);
        searchQuery.setStatement(request.getNode());
        searchQuery.build();
        context.put("url", searchQuery.getUrl());
        context.put("requesttype", "PATCH");
        context.put("repeatelement", "/json/");
        writer.setBody(((HubspotSearchQuery) searchQuery).buildQueryParams());
        sendRequest(restRequest, context, this, writer);
    }
}
