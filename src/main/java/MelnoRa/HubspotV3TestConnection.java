package MelnoRa;

public class HubspotV3TestConnection implements ActionRequest, ActionResponse {
    private ConfigContext out;

    @Override
    public void execute(ConfigContext ctx) throws ActionException {
        out = ctx;
        PropertyField item = ctx.newRecord();
        item.set("url", EndpointBuilder.baseUrl(false, false) + "/objects/contacts?limit=1");
        item.set("requesttype", "GET");
        item.set("repeatelement", "/json/results");
        ctx.runRequest(new RestApiRequest(ctx), item, this);
        ctx.addValue("Success", "true");
        ctx.endRow();
    }

    @Override
    public void processRow(PropertyField row) {
    }
}
