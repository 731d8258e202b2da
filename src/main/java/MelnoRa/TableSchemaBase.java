package MelnoRa;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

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
        if (tableName != null && files.get(tableName.toLowerCase()) != null) {
            loadColumnFile((String) files.get(tableName.toLowerCase()));
        }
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

    /** Adds the columns of a schema file, from Location or else the driver's own copy, to the predefined columns. */
    protected void loadColumnFile(String name) throws ActionException {
        try {
            org.w3c.dom.NodeList attrs = readSchemaFile(connection, name).getElementsByTagName("attr");
            for (int i = 0; i < attrs.getLength(); i++) {
                Element attr = (Element) attrs.item(i);
                ColumnInfo column = new ColumnInfo(attr.getAttribute("name"), tableName, connection.getSchema(), connection.getCatalog());
                column.dataType = attr.getAttribute("xs:type");
                column.key = Boolean.parseBoolean(attr.getAttribute("key"));
                column.readOnly = Boolean.parseBoolean(attr.getAttribute("readonly"));
                column.description = attr.getAttribute("desc");
                column.internalName = attr.getAttribute("other:internalname");
                NamedNodeMap all = attr.getAttributes();
                for (int j = 0; j < all.getLength(); j++) {
                    if (all.item(j).getNodeName().startsWith("other:")) {
                        column.setAttribute(all.item(j).getNodeName(), all.item(j).getNodeValue());
                    }
                }
                predefinedColumns.add(column);
            }
        } catch (Exception e) {
            throw new ActionException("500", "Cannot read the schema file " + name + ": " + e.getMessage());
        }
    }

    /** A schema file (its path below the schema folder) from the Location folder, else the driver's own copy. */
    public static Document readSchemaFile(ConnectionSettings connection, String name) throws Exception {
        File local = new File(connection.getProperty("location"), name);
        try (InputStream in = local.isFile() ? new FileInputStream(local) : TableSchemaBase.class.getResourceAsStream("/schema/" + name)) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
    }

    protected String addColumnName(String name, boolean caseSensitive, boolean keep) {
        String out = name;
        for (int i = 1; !columnNames.add(caseSensitive ? out : out.toLowerCase()); i++) {
            out = name + i;
        }
        return out;
    }
}
