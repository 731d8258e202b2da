package MelnoRa;

import java.util.HashMap;
import java.util.Map;

public abstract class ConnectorBase implements ActionRequest, ActionResponse {
    protected String[] errorPaths = new String[0];
    protected String[] messagePaths = new String[0];
    protected QueryRegistry registry;
    protected RestApiRequest restRequest;
    protected QueryBase searchQuery;
    protected ConfigContext responseWriter;
    protected ConnectionSettings settings;
    protected Row request;
    protected PropertyField requestItem;
    protected TableDefinition table;
    protected String tableName;
    protected String url;
    protected final HashMap<String, Object> context = new HashMap<>();
    protected final RequestSpec writer = new RequestSpec();

    @Override
    public void execute(ConfigContext ctx) throws ActionException {
        prepare(ctx);
        initialize();
        registerHandlers();
        initializeContext();
        if (request != null && !supportsOperation(request.getAction())) {
            throw new ActionException("500", "Operation is not supported.");
        }
        run();
    }

    protected void prepare(ConfigContext ctx) throws ActionException {
        responseWriter = ctx;
        settings = (ConnectionSettings) ctx.getObject("connection");
        request = (Row) ctx.getObject("query");
        tableName = ctx.getValue("tablename");
        requestItem = ctx.getRecord();
    }

    public void initialize() throws ActionException {
    }

    protected void registerHandlers() {
    }

    public void initializeContext() throws ActionException {
        context.clear();
        context.put("errorpath", errorPaths);
        context.put("messagepath", messagePaths);
    }

    public boolean supportsOperation(Action op) {
        return true;
    }

    protected void run() throws ActionException {
    }

    protected void sendRequest(ActionRequest req, Map<String, Object> ctx, ActionResponse response, RequestSpec spec) throws ActionException {
        PropertyField item = responseWriter.newRecord();
        for (Map.Entry<String, Object> e : ctx.entrySet()) {
            if (e.getValue() instanceof String[]) {
                for (String v : (String[]) e.getValue()) {
                    item.add(e.getKey(), v);
                }
            }
            else if (e.getValue() != null) {
                item.set(e.getKey(), e.getValue().toString());
            }
        }
        spec.writeTo(item);
        responseWriter.runRequest(req, item, response);
    }

    @Override
    public void processRow(PropertyField row) throws ActionException {
        for (String name : row.getFieldNames()) {
            responseWriter.addValue(name, row.getField(name));
        }
        responseWriter.endRow();
    }
}
