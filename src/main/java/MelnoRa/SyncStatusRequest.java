package MelnoRa;

public class SyncStatusRequest extends HubspotRequestBuilder
    implements ActionRequest, ActionResponse {

    public SyncStatusRequest()
    {
    }

    @Override
    public void execute(Request request)
        throws ActionException
    {
        checkAuthenticated();
        lastTableName = (new StringBuilder()).append("https://api.hubapi.com/extensions/ecomm/v1/sync-status/").append(request.getString("objecttype")).append("/").append(request.getString("integratorobjectid")).toString();
        row.set("requestType", "GET");
        row.set("url", lastTableName);
        request.callAction(new ExecuteRequestHandler(), row, this);
    }

    @Override
    public void processResult(PropertyField propertyfield)
        throws ActionException
    {
        String s = context.getResultRow().get("lastProcessedAt");
        String s1 = context.getResultRow().get("numErrors");
        String s2 = context.getResultRow().get("hubspotId");
        String s3 = context.getResultRow().get("objectType");
        String s4 = context.getResultRow().get("externalObjectId");
        context.setOutput("LastProcessedAt", s);
        context.setOutput("NumErrors", s1);
        context.setOutput("HubspotId", s2);
        context.setOutput("ObjectType", s3);
        context.setOutput("ExternalObjectId", s4);
        context.pushRow();
    }

    @Override
    public String getName()
    {
        return null;
    }
}
