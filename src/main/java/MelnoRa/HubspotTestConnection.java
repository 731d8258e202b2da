package MelnoRa;

public class HubspotTestConnection extends HubspotRequestBuilder implements ActionRequest {
    @Override
    public void execute(ConfigContext ctx) throws ActionException {
        initialize(ctx);
        checkAuthenticated();
        String service = StringUtil.defaultIfEmpty(connection.getProperty("TestConnectionService"), "contacts").toLowerCase();
        Endpoint.ApiOperation op = service.equals("contacts") ? Endpoint.ApiOperation.SELECT_ALL_CONTACTS
                : service.equals("events") ? Endpoint.ApiOperation.SELECT_ALL_EVENTS
                : service.equals("settings") ? Endpoint.ApiOperation.SELECT_ALL_SETTINGS : null;
        if (op == null) {
            throw HubSpotMessages.newError("TestConnection", "The service specified in the Test Connection Service property is not supported. You can select Contacts, Events, Prospects, or Settings.", new Object[0]);
        }
        row.set("url", Endpoint.getEndpointUrl(op));
        row.set("repeatelement", "/json");
        ctx.runRequest(new ExecuteRequestHandler(), row, ctx.getRequestPath());
    }

    @Override
    public String getName() {
        return "";
    }
}
