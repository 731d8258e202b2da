package MelnoRa;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ConnectorRequest implements ActionRequest, ActionResponse {
    protected ConfigContext out;
    protected QueryConfig context;
    protected QueryBase query;
    protected TableDefinition tableInfo;
    protected String tableType;
    protected ColumnList columns;
    protected ConnectionSettings Logger;
    protected RowWriter ResponseWriter = new RowWriter();
    protected RestApiRequest restRequest;
    protected PropertyField params;
    protected final RequestSpec pathBuilder = new RequestSpec();
    protected final AtomicReference<String> pager = new AtomicReference<>();
    protected Object outputSink;
    protected java.util.Hashtable<String, String> outputOptions = new java.util.Hashtable<>();
    protected int limit;
    protected int pageSize;
    protected int rowIndex;
    private int rowCount;
    protected String url;
    protected String method = "get";
    protected String nextOffset = "0";
    protected String nextPageToken;

    @Override
    public void execute(ConfigContext ctx) throws ActionException {
        out = ctx;
        Logger = (ConnectionSettings) ctx.getObject("connection");
        Row row = (Row) ctx.getObject("query");
        context = new QueryConfig(row.getAction(), row.getNode());
        tableType = context.getStatement().getTableName();
        tableInfo = QueryLogger.loadTable(Logger, Logger.getCatalog(), Logger.getSchema(), tableType, true, true);
        columns = (ColumnList) ctx.getObject("columns");
        pageSize = Logger.getInt("PageSize", 100);
        limit = context.getStatement().getMaxRows() > 0 ? Math.min(context.getStatement().getMaxRows(), pageSize) : pageSize;
        query = new HubspotSearchQuery();
        query.setAction(Action.SELECT);
        query.setTableDefinition(tableInfo);
        query.setColumns(columns);
        query.setStatement(context.getStatement());
        query.setMaxRows(limit);
        String rowsNext = ctx.getValue("rows@next");
        if (!StringUtil.isEmpty(rowsNext)) {
            query.setCursor(rowsNext);
        }
        restRequest = new RestApiRequest(ctx);
        restRequest.registerHandler(AssociationsTable.class, Action.SELECT);
        prepareRequest();
        HubspotSearchQuery search = (HubspotSearchQuery) query;
        if (StringUtil.isEmpty(rowsNext) && search.hasAssociationFlag() && !search.hasExtraFilters()) {
            // one object's associations (V3) are read as the pages of its association list are: URL|Id|column|column|type
            rowsNext = query.getUrl() + "|" + search.getFromIdValue() + "|Id|AssociationId|" + search.getToIdValue();
            query.setCursor(rowsNext);
            query.build();
        }
        String next;
        do {
            rowIndex = 0;
            pager.set(null);
            pathBuilder.clear();
            params = ctx.newRecord();
            params.set("transform:tableName", tableType);
            params.set("schema", Logger.getSchema());
            params.set("ExpandAssociations", String.valueOf(Logger.getBoolean("ExpandAssociations", false)));
            params.set("objectTypeSingularMap", tableInfo.getAttribute("objectTypeSingularMap"));
            params.set("rows@next", rowsNext);
            buildRequest();
            for (String path : ((HubspotSearchQuery) query).getSelectPaths()) {
                pathBuilder.addPath(path.trim());
            }
            for (ColumnDefinition2 column : columns.getColumns()) {
                addColumn(column);
            }
            params.set("url", url);
            params.set("requesttype", method);
            pathBuilder.writeTo(params);
            ctx.runRequest(restRequest, params, this);
            ResponseWriter.flush();
            next = pager.get();
            if (next != null) {
                nextOffset = next;
                query.setCursor(next);
                query.build();
            }
        } while (next != null && (context.getStatement().getMaxRows() <= 0 || rowCount < context.getStatement().getMaxRows()));
    }

    /** Builds the query for a page of the (capped) limit. */
    protected void prepareRequest() throws ActionException {
        query.setMaxRows(limit);
        query.build();
    }

    public void buildRequest() throws ActionException {
        url = query.getUrl();
    }

    public void addColumn(ColumnDefinition2 column) {
    }

    @Override
    public void processRow(PropertyField record) throws ActionException {
        if (params.count("qualifyColumns") == 0 && java.util.Arrays.stream(columns.getColumns()).noneMatch(c -> record.count(c.getName()) > 0)) {
            return;
        }
        rowIndex++;
        processRecord(record);
        handlePaging(record);
        onFinish(record);
    }

    public void processRecord(PropertyField record) throws ActionException {
        ResponseWriter.hold(record);
    }

    public void handlePaging(PropertyField record) throws ActionException {
    }

    public void onFinish(PropertyField record) throws ActionException {
        ResponseWriter.flush();
    }

    protected class RowWriter {
        private PropertyField pending;

        public PropertyField getRecord() {
            if (pending == null) {
                pending = out.newRecord();
            }
            return pending;
        }

        void hold(PropertyField record) throws ActionException {
            if (pending != null && pending != record) {
                flush();
            }
            pending = record;
        }

        public void write(String name, String value) {
            getRecord().setField(name, value);
        }

        public void flush() throws ActionException {
            if (pending == null) {
                return;
            }
            for (String name : pending.getFieldNames()) {
                out.addValue(name, pending.getField(name));
            }
            out.endRow();
            rowCount++;
            pending = null;
        }
    }
}
