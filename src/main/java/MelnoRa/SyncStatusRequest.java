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
        requestUrl = (new StringBuilder()).append("https://api.hubapi.com/extensions/ecomm/v1/sync-status/").append(request.getString("objecttype")).append("/").append(request.getString("integratorobjectid")).toString();
        row.set("requestType", "GET");
        row.set("url", requestUrl);
        row.set("repeatelement", "/json");
        request.runRequest(new ExecuteRequestHandler(), row, this);
    }

    @Override
    public void processRow(PropertyField propertyfield)
        throws ActionException
    {
        String s = propertyfield.get("lastProcessedAt");
        String s1 = propertyfield.get("numErrors");
        String s2 = propertyfield.get("hubspotId");
        String s3 = propertyfield.get("objectType");
        String s4 = propertyfield.get("externalObjectId");
        context.addValue("LastProcessedAt", s);
        context.addValue("NumErrors", s1);
        context.addValue("HubspotId", s2);
        context.addValue("ObjectType", s3);
        context.addValue("ExternalObjectId", s4);
        context.endRow();
    }

    @Override
    public String getName()
    {
        return null;
    }
}
