package MelnoRa;

public class HubspotExecuteOperation extends HubspotRequestBuilder implements ActionRequest {
    @Override
    public void execute(ConfigContext ctx) throws ActionException {
        initialize(ctx);
        String name = query.getProcedureName();
        HubspotRequestBuilder handler;
        if (StringUtil.equalsIgnoreCase(name, "GetTotalCountFromRecent")) {
            checkAuthenticated();
            row.set("url", ctx.getValue("EndpointUrl"));
            row.set("repeatelement", "/json");
            PropertyField[] results = ctx.runRequest(new ExecuteRequestHandler(), row, ctx.getRequestPath());
            ctx.addValue("totalcount", results.length > 0 ? results[0].getValue("total") : "0");
            ctx.endRow();
            return;
        } else if (StringUtil.equalsIgnoreCase(name, "CreateEngagement")) {
            handler = new CreateEngagementHandler();
        } else if (StringUtil.equalsIgnoreCase(name, "GetSyncStatus")) {
            handler = new SyncStatusRequest();
        } else if (StringUtil.equalsIgnoreCase(name, "SendSyncMessages")) {
            handler = new SyncMessageSender();
        } else if (StringUtil.equalsIgnoreCase(name, "ContactStatistics")) {
            // The select operation answers this procedure for its "tablename" input.
            ctx.getRecord().set("tablename", name);
            handler = new HubSpotSelect();
        } else {
            throw HubSpotMessages.newError("Execute", "The stored procedure {0} could not be executed with the defined table name.", name);
        }
        handler.initialize(ctx);
        ((ActionRequest) handler).execute(ctx);
    }

    @Override
    public String getName() {
        return "";
    }
}
