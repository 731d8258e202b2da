/*
 * Reads the sync status of one object. execute checks authentication and builds the sync-status
 * URL from objecttype and integratorobjectid. It then runs an ExecuteRequestHandler with this as
 * the response. processRow copies five fields of each returned record into one output row.
 */
package MelnoRa;

public class SyncStatusRequest extends HubspotRequestBuilder
    implements ActionRequest, ActionResponse {

    public SyncStatusRequest()
    {
    }

    @Override
    public void execute(ConfigContext request)
        throws ActionException
    {
        checkAuthenticated();
        // Both values are concatenated into the path exactly as the request holds them.
        requestUrl = "https://api.hubapi.com/extensions/ecomm/v1/sync-status/" + request.getString("objecttype") + "/" + request.getString("integratorobjectid");
        row.set("requestType", "GET");
        row.set("url", requestUrl);
        row.set("repeatelement", "/json");
        request.runRequest(new ExecuteRequestHandler(), row, this);
    }

    @Override
    public void processRow(PropertyField record)
        throws ActionException
    {
        // Each camelCase record field lands in a capitalized column, and endRow closes one row per
        // record.
        context.addValue("LastProcessedAt", record.get("lastProcessedAt"));
        context.addValue("NumErrors", record.get("numErrors"));
        context.addValue("HubspotId", record.get("hubspotId"));
        context.addValue("ObjectType", record.get("objectType"));
        context.addValue("ExternalObjectId", record.get("externalObjectId"));
        context.endRow();
    }

    @Override
    public String getName()
    {
        return null;
    }
}
