package MelnoRa;

import java.util.ArrayList;

public abstract class ApiRecordWriter implements ActionRequest, ActionResponse {
    protected ConfigContext out;
    protected ConnectionSettings settings;
    protected SqlNode statement;
    protected ColumnList tableSchema;
    protected TableDefinition tableProperties;
    protected String tableName;
    protected QueryBase state;
    protected QueryBase query;
    protected PropertyCollection options;
    protected String url;
    protected String httpMethod = "POST";
    protected String resultPath = "/json/";
    protected boolean batchMode;
    protected boolean active;
    protected ActionRequest pendingRequest;
    protected final ArrayList<PropertyField> resultRows = new ArrayList<>();
    protected final ArrayList<PropertyField> statusRows = new ArrayList<>();
    protected final RequestSpec requestConfig = new RequestSpec();
    protected final RequestSpec mapping = new RequestSpec();
    protected PropertyField requestSettings;

    @Override
    public void execute(ConfigContext ctx) throws ActionException {
        init(ctx);
        initialize();
        query = state;
        query.setAction(Action.INSERT);
        query.setTableDefinition(tableProperties);
        query.setColumns(options);
        query.setStatement(statement);
        BatchData batch = new BatchData(statement);
        batchMode = batch.getCount() > 1;
        prepareRequest();
        validateRequest(new ActionRequestData(statement.getColumnNames()));
        if (batchMode) {
            executeBatch(batch);
        }
        else {
            requestSettings.set("url", url);
            requestSettings.set("requesttype", httpMethod);
            requestConfig.addPath(resultPath);
            send(requestSettings);
        }
        for (PropertyField row : statusRows) {
            for (String name : row.getFieldNames()) {
                out.addValue(name, row.getField(name));
            }
            out.endRow();
        }
    }

    public void init(ConfigContext ctx) throws ActionException {
        out = ctx;
        settings = (ConnectionSettings) ctx.getObject("connection");
        statement = ((Row) ctx.getObject("query")).getNode();
        tableName = statement.getTableName();
        requestSettings = ctx.newRecord();
    }

    public void initialize() throws ActionException {
        state = new HubspotSearchQuery();
    }

    public void prepareRequest() throws ActionException {
        prepare();
        active = true;
    }

    public void prepare() throws ActionException {
        query.build();
        url = query.getUrl();
    }

    public void validateRequest(ActionRequestData data) throws ActionException {
        if (data.getColumnNames().length == 0) {
            throw new ActionException("500", "No columns were given to insert into " + tableName + ".");
        }
    }

    public void executeBatch(BatchData entries) throws ActionException {
        sendBatch(entries, new BatchContext(entries, statement, options), new JsonBuilder(), this);
    }

    protected void loadSchema() throws ActionException {
        tableProperties = QueryLogger.loadTable(settings, settings.getCatalog(), settings.getSchema(), tableName, true, true);
        tableSchema = QueryLogger.getTableSchema(out, tableName);
    }

    protected void loadOptions() throws ActionException {
        options = QueryLogger.getPropertyCollection(settings, tableName);
    }

    protected void checkAuthenticated() throws ActionException {
        if (settings == null) {
            throw new ActionException("500", "The connection is not open.");
        }
    }

    protected void validateColumns(ExpressionList values, ColumnList table) throws ActionException {
        for (int i = 0; i < values.size(); i++) {
            String name = ((Expression2) values.get(i)).getName();
            ColumnDefinition2 col = FilterUtils.findColumn(name, table);
            if (col == null) {
                throw new ActionException("500", "Column " + name + " was not found in " + tableName + ".");
            }
            if (col.isReadOnly()) {
                throw new ActionException("500", "Column " + name + " is read-only.");
            }
        }
    }

    protected void sendBatch(BatchData entries, BatchContext session, JsonBuilder json, ActionResponse response) throws ActionException {
        for (int start = 0; start < entries.getCount(); start += 10) {
            for (int r = start; r < Math.min(start + 10, entries.getCount()); r++) {
                for (int c = 0; c < entries.names.size(); c++) {
                    ColumnDefinition2 col = FilterUtils.findColumn(entries.names.get(c), tableSchema);
                    String path = StringUtil.ifEmpty(col.getAttribute("other:insertXPath"), "/properties/" + col.getAttribute("other:internalname"));
                    json.put("/json/inputs[" + (r - start) + "]" + path, entries.getValue(r, c), JsonValueType.DEFAULT);
                }
            }
            PropertyField item = out.newRecord();
            item.set("url", url);
            item.set("requesttype", httpMethod);
            requestConfig.setBody(json.toString());
            pendingRequest = new RestApiRequest(out);
            requestConfig.writeTo(item);
            mapping.writeTo(item);
            out.runRequest(pendingRequest, item, response);
            json.clear();
        }
    }

    private void send(PropertyField item) throws ActionException {
        pendingRequest = new RestApiRequest(out);
        requestConfig.writeTo(item);
        mapping.writeTo(item);
        out.runRequest(pendingRequest, item, this);
        pendingRequest = null;
    }

    @Override
    public void processRow(PropertyField row) throws ActionException {
        addResult(row);
        processStatus(row);
    }

    public void addResult(PropertyField row) throws ActionException {
        resultRows.add(row);
    }

    public void processStatus(PropertyField row) throws ActionException {
        statusRows.add(row);
    }
}
