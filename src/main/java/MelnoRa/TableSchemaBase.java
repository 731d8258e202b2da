package MelnoRa;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

public abstract class TableSchemaBase implements ActionRequest, ActionResponse {
    protected ConfigContext output;
    protected ConnectionSettings connection;
    protected ConnectionSettings settings;
    protected String tableName;
    protected TableDefinition tableInfo;
    protected boolean requiresEndpoint = true;
    protected String endpoint;
    protected final RequestSpec responseReader = new RequestSpec();
    protected final ArrayList<ColumnInfo> predefinedColumns = new ArrayList<>();
    private final HashSet<String> columnNames = new HashSet<>();

    @Override
    public void execute(ConfigContext ctx) throws ActionException {
        initialize(ctx);
        initTable();
        Hashtable files = getColumnDefinitionFiles();
        if (requiresEndpoint && !StringUtil.isNullOrEmpty(endpoint)) {
            PropertyField item = ctx.newRecord();
            item.set("url", endpoint);
            item.set("requesttype", "GET");
            responseReader.writeTo(item);
            ctx.runRequest(new RestApiRequest(ctx), item, this);
        }
        buildColumns();
    }

    public void initialize(ConfigContext ctx) throws ActionException {
        output = ctx;
        connection = (ConnectionSettings) ctx.getObject("connection");
        settings = connection;
        tableName = ctx.getValue("tablename");
    }

    public abstract void initTable() throws ActionException;

    public Hashtable getColumnDefinitionFiles() throws ActionException {
        return new Hashtable();
    }

    public abstract void buildColumns() throws ActionException;

    protected String addColumnName(String name, boolean caseSensitive, boolean keep) {
        String out = name;
        for (int i = 1; !columnNames.add(caseSensitive ? out : out.toLowerCase()); i++) {
            out = name + i;
        }
        return out;
    }
}
