package MelnoRa;

public class HubspotV3ExecuteOperation implements ActionRequest, ActionResponse {
    private ConfigContext out;

    @Override
    public void execute(ConfigContext ctx) throws ActionException {
        out = ctx;
        String name = ((Row) ctx.getObject("query")).getProcedureName();
        ctx.set("operationName", name);
        if (StringUtil.endsWith(name, "CustomObject", true)) {
            new CustomObjectHandler().execute(ctx);
        }
        else if (StringUtil.endsWith(name, "CustomProperty", true)) {
            new CustomPropertyOperation().execute(ctx);
        }
        else if (StringUtil.equalsIgnoreCase(name, "UploadFile")) {
            new FileUploadOperation().execute(ctx);
        }
        else if (StringUtil.equalsIgnoreCase(name, "GetTotalCountForQuery")) {
            PropertyField item = ctx.newRecord();
            item.set("url", ctx.getValue("EndpointUrl"));
            item.set("requesttype", "POST");
            item.set("postdata", ctx.getValue("RequestBody"));
            item.set("repeatelement", "/json");
            item.add("elementname", "TotalCount");
            item.add("elementpath", "/json/total");
            ctx.runRequest(new RestApiRequest(ctx), item, this);
        }
        else {
            throw new ActionException("500", "Unknown procedure: " + name + ".");
        }
    }

    @Override
    public void processRow(PropertyField row) throws ActionException {
        out.addValue("TotalCount", row.getField("TotalCount"));
        out.endRow();
    }
}
