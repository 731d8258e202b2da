package MelnoRa;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import cdata.jdbc.hubspot.HubSpotResultSet;

/**
 * The JDBC connection's session: its merged properties, its log (Logfile, Verbosity), and the schema's operations
 * (ProviderRegistry.classRegistry), which it runs for metadata and statements.
 */
public class ProviderSession extends Session {
    private static final String[] SCHEMAS = { "HubSpot", "HubSpotV3", "HubSpotV4" };
    private final Hashtable<String, Object> properties;
    private final PrintWriter logger;
    private final int verbosity;
    final ConnectionSettings settings;
    private List<PropertyField> tables;
    private final Hashtable<String, List<PropertyField>> columns = new Hashtable<>();
    private int updateCount = -1;
    private Connection provider;
    private Class<?> plannerType;
    private NormalizationOptions normalizationOptions;

    public ProviderSession(Hashtable<String, Object> properties) throws IOException, SQLException {
        this.properties = properties;
        String logfile = getProperty("logfile");
        logger = logfile.isEmpty() ? null : new PrintWriter(new FileWriter(logfile, true), true);
        try {
            verbosity = Integer.parseInt(StringUtil.defaultIfEmpty(getProperty("verbosity"), "1"));
            Hashtable<String, String> values = new Hashtable<>();
            properties.forEach((k, v) -> values.put(k, v.toString()));
            settings = new ConnectionSettings(values, this);
            if ("true".equalsIgnoreCase(getProperty("connectonopen"))) {
                testConnection();
            }
        } catch (SQLException | RuntimeException e) {
            close();
            throw e;
        }
    }

    public String getSchema() {
        String schema = StringUtil.defaultIfEmpty(getProperty("schema"), "HubSpotV3");
        return Arrays.stream(SCHEMAS).filter(schema::equalsIgnoreCase).findFirst().orElse(schema);
    }

    public String getCatalog() {
        return ProductInfo.datasourceName;
    }

    /** Runs the schema's operation for the verb (V4 falls back to V3 where it has none) and returns its rows. */
    public List<PropertyField> run(String verb, Row query, PropertyField item) throws SQLException {
        return run(verb, query, item, null);
    }

    private List<PropertyField> run(String verb, Row query, PropertyField item, ColumnList columns) throws SQLException {
        String schema = getSchema().toUpperCase();
        Class<?> type = ProviderRegistry.classRegistry.get("RSSBUS." + schema + "ADOOPS." + verb);
        if (type == null) {
            type = ProviderRegistry.classRegistry.get("RSSBUS.HUBSPOTV3ADOOPS." + verb);
        }
        if (type == null) {
            throw new SQLException("The schema " + getSchema() + " does not support " + verb + ".");
        }
        if (settings.getBoolean("Offline", false)) {
            throw new SQLException("The connection is offline (Offline=true): its statements read the cache only.");
        }
        try {
            if (provider == null) {
                Connection connection = ProviderRegistry.createConnection(settings, ConnectionMode.QUERY);
                connection.open();
                provider = connection;
            }
            ConfigContext context = new ConfigContext(item, null);
            context.put("connection", settings);
            context.put("query", query);
            context.put("tablename", item == null ? null : item.get("tablename"));
            context.put("columns", columns);
            log(3, LogCategory.request, "Running {0}", type.getSimpleName());
            if (verb.equals("SELECT")) {
                return readPages(context, query, type);
            }
            ((ActionRequest) type.getDeclaredConstructor().newInstance()).execute(context);
            return context.getRows();
        } catch (Exception e) {
            throw sqlException(e);
        }
    }

    /** A failure as the SQLException the caller sees: an operation's ActionException keeps its code as the SQL state. */
    private static SQLException sqlException(Exception e) {
        return e instanceof ActionException ? new SQLException(e.getMessage(), ((ActionException) e).getCode(), e) : new SQLException(e.getMessage(), e);
    }

    /**
     * Reads a query page by page: the operation runs once, and again for each further page that it queues in its
     * "pageprovider" or names in its rows' "rows@next" (PagedResultReader), with that token as "rows@next".
     */
    private List<PropertyField> readPages(ConfigContext context, Row query, Class<?> type) throws Exception {
        QueryPageBuffer pages = new QueryPageBuffer(this, settings, context, new Hashtable<String, String>(), null, new Cache(query, 0, null, null), type,
                settings.getInt("PageSize", 100));
        List<PropertyField> rows = new ArrayList<>();
        try {
            while (pages.advance()) {
                rows.addAll(pages.getCurrentPage().getRows());
            }
        } finally {
            pages.finish();
        }
        return rows;
    }

    @Override
    public QueryHandle startQuery(ConfigContext request, Object source, Cache statement, Hashtable parameters, RowListener listener) {
        return new QueryHandle(request, (Class<?>) source, parameters, listener);
    }

    @Override
    public OperationEngine getEngine() {
        return new OperationEngine(this, settings);
    }

    /** Runs the schema's TESTCONNECTION operation; a failure throws with the API's message. */
    public boolean testConnection() throws SQLException {
        run("TESTCONNECTION", null, null);
        return true;
    }

    /** The schema's tables (LISTTABLES rows), read once per session. */
    public synchronized List<PropertyField> getTableRows() throws SQLException {
        if (tables == null) {
            tables = run("LISTTABLES", null, null);
        }
        return tables;
    }

    /** A table's columns (LISTCOLUMNS rows), read once per session. */
    public synchronized List<PropertyField> getColumnRows(String table) throws SQLException {
        List<PropertyField> rows = columns.get(table.toLowerCase());
        if (rows == null) {
            PropertyField item = new PropertyField();
            item.set("tablename", table);
            rows = run("LISTCOLUMNS", null, item);
            columns.put(table.toLowerCase(), rows);
        }
        return rows;
    }

    private static boolean matches(String pattern, String value) {
        if (pattern == null || pattern.equals("%")) {
            return true;
        }
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return value != null && Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(value).matches();
    }

    public List<Map<String, Object>> listSchemas(String schemaPattern) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String schema : SCHEMAS) {
            if (matches(schemaPattern, schema)) {
                rows.add(Map.of("TABLE_SCHEM", schema, "TABLE_CATALOG", getCatalog()));
            }
        }
        return rows;
    }

    public List<Map<String, Object>> listTables(String schemaPattern, String tablePattern) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!matches(schemaPattern, getSchema())) {
            return rows;
        }
        for (PropertyField table : getTableRows()) {
            if (matches(tablePattern, table.get("TableName"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("TABLE_CAT", getCatalog());
                row.put("TABLE_SCHEM", getSchema());
                row.put("TABLE_NAME", table.get("TableName"));
                row.put("TABLE_TYPE", StringUtil.defaultIfEmpty(table.get("TableType"), "TABLE"));
                row.put("REMARKS", table.get("Description"));
                rows.add(row);
            }
        }
        return rows;
    }

    public List<Map<String, Object>> listColumns(String schemaPattern, String tablePattern, String columnPattern) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> table : listTables(schemaPattern, tablePattern)) {
            int position = 0;
            for (PropertyField column : getColumnRows((String) table.get("TABLE_NAME"))) {
                position++;
                if (!matches(columnPattern, column.get("ColumnName"))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("TABLE_CAT", getCatalog());
                row.put("TABLE_SCHEM", getSchema());
                row.put("TABLE_NAME", table.get("TABLE_NAME"));
                row.put("COLUMN_NAME", column.get("ColumnName"));
                String typeName = StringUtil.defaultIfEmpty(column.get("DataTypeName"), "varchar");
                row.put("DATA_TYPE", ColumnDefinition2.sqlType(typeName));
                row.put("TYPE_NAME", typeName);
                row.put("COLUMN_SIZE", columnSize((int) row.get("DATA_TYPE"), column));
                row.put("DECIMAL_DIGITS", toInt(column.get("NumericScale")));
                row.put("NUM_PREC_RADIX", 10);
                boolean nullable = !"true".equalsIgnoreCase(column.get("IsKey"));
                row.put("NULLABLE", nullable ? 1 : 0);
                row.put("REMARKS", column.get("Description"));
                row.put("ORDINAL_POSITION", position);
                row.put("IS_NULLABLE", nullable ? "YES" : "NO");
                row.put("IS_AUTOINCREMENT", "NO");
                row.put("IS_GENERATEDCOLUMN", "NO");
                row.put("IS_KEY", column.get("IsKey"));
                rows.add(row);
            }
        }
        return rows;
    }

    public List<Map<String, Object>> listPrimaryKeys(String schemaPattern, String table) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> column : listColumns(schemaPattern, table, null)) {
            if ("true".equalsIgnoreCase((String) column.get("IS_KEY"))) {
                Map<String, Object> row = new LinkedHashMap<>(column);
                row.put("KEY_SEQ", rows.size() + 1);
                rows.add(row);
            }
        }
        return rows;
    }

    public List<Map<String, Object>> listProcedures(String schemaPattern, String procedurePattern) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Element> procedure : getProcedures(schemaPattern, procedurePattern).entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("PROCEDURE_CAT", getCatalog());
            row.put("PROCEDURE_SCHEM", getSchema());
            row.put("PROCEDURE_NAME", procedure.getKey());
            row.put("REMARKS", procedure.getValue().getAttribute("desc"));
            row.put("PROCEDURE_TYPE", DatabaseMetaData.procedureReturnsResult);
            row.put("SPECIFIC_NAME", procedure.getKey());
            rows.add(row);
        }
        return rows;
    }

    /** The inputs (procedureColumnIn) and then the output columns (procedureColumnResult) of each procedure. */
    public List<Map<String, Object>> listProcedureParameters(String schemaPattern, String procedurePattern, String columnPattern) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Element> procedure : getProcedures(schemaPattern, procedurePattern).entrySet()) {
            for (String tag : new String[] { "input", "attr" }) {
                NodeList parameters = procedure.getValue().getElementsByTagName(tag);
                for (int i = 0; i < parameters.getLength(); i++) {
                    Element parameter = (Element) parameters.item(i);
                    if (!matches(columnPattern, parameter.getAttribute("name"))) {
                        continue;
                    }
                    boolean required = "true".equalsIgnoreCase(parameter.getAttribute("required"));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("PROCEDURE_CAT", getCatalog());
                    row.put("PROCEDURE_SCHEM", getSchema());
                    row.put("PROCEDURE_NAME", procedure.getKey());
                    row.put("COLUMN_NAME", parameter.getAttribute("name"));
                    row.put("COLUMN_TYPE", tag.equals("input") ? DatabaseMetaData.procedureColumnIn : DatabaseMetaData.procedureColumnResult);
                    row.put("DATA_TYPE", ColumnDefinition2.sqlType(parameter.getAttribute("xs:type")));
                    row.put("TYPE_NAME", parameter.getAttribute("xs:type"));
                    row.put("RADIX", 10);
                    row.put("NULLABLE", required ? DatabaseMetaData.procedureNoNulls : DatabaseMetaData.procedureNullable);
                    row.put("REMARKS", parameter.getAttribute("desc"));
                    row.put("ORDINAL_POSITION", i + 1);
                    row.put("IS_NULLABLE", required ? "NO" : "YES");
                    row.put("SPECIFIC_NAME", procedure.getKey());
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * The api:info element of each of the schema's procedures by name: a schema file per procedure in the folder
     * schema/<schema>/ of the driver, where a file of the same path below Location replaces it. A schema without its
     * own EXECUTEOPERATION runs, and so lists, the default schema's.
     */
    private Map<String, Element> getProcedures(String schemaPattern, String procedurePattern) throws SQLException {
        Map<String, Element> procedures = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (!matches(schemaPattern, getSchema())) {
            return procedures;
        }
        String folder = ProviderRegistry.classRegistry.containsKey("RSSBUS." + getSchema().toUpperCase() + "ADOOPS.EXECUTEOPERATION") ? getSchema() : "HubSpotV3";
        try {
            for (String file : listSchemaFolder(folder)) {
                String name = file.substring(0, file.length() - ".rsd".length());
                if (matches(procedurePattern, name)) {
                    procedures.put(name, (Element) TableSchemaBase.readSchemaFile(settings, folder + "/" + file).getElementsByTagName("api:info").item(0));
                }
            }
        } catch (Exception e) {
            throw new SQLException("Cannot read the procedures of " + getSchema() + ": " + e.getMessage(), e);
        }
        return procedures;
    }

    /** The .rsd files in a folder of the driver's schema/ resources, in a directory or in the driver's jar. */
    private static synchronized List<String> listSchemaFolder(String folder) throws Exception {
        URL url = ProviderSession.class.getResource("/schema/" + folder);
        List<String> files = new ArrayList<>();
        if (url == null) {
            return files;
        }
        URI uri = url.toURI();
        try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
                Stream<Path> paths = Files.list(Paths.get(uri))) {
            paths.map(path -> path.getFileName().toString()).filter(name -> name.endsWith(".rsd")).forEach(files::add);
        }
        return files;
    }

    /** A write's row counts as the rows it says it affected, else as one. */
    private static int affected(String value) {
        return value == null ? 1 : toInt(value);
    }

    /** COLUMN_SIZE: ColumnMetadataProvider over the column's type and the display size and precision its row gives (else the type's own, SqlTypeMapper). */
    private static Object columnSize(int type, PropertyField column) throws SQLException {
        PropertyField values = new PropertyField();
        List<ColumnDefinition2> names = new ArrayList<>(List.of(new ColumnDefinition2("DataType", "int")));
        values.set("DataType", String.valueOf(type));
        int[] own = new int[2];
        SqlTypeMapper.getTypeName(type, own);
        for (String[] name : new String[][] { { "DisplaySize", "ColumnSize", null }, { "NumericPrecision", "NumericPrecision", String.valueOf(own[0]) } }) {
            String value = StringUtil.defaultIfEmpty(column.get(name[1]), name[2]);
            if (!StringUtil.isEmpty(value)) {
                values.set(name[0], value);
                names.add(new ColumnDefinition2(name[0], "string"));
            }
        }
        StaticResultSet metadata = new StaticResultSet(null, List.of(values), names.toArray(new ColumnDefinition2[0]));
        try {
            metadata.next();
            return new ColumnMetadataProvider().evaluate(null, metadata);
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    private static int toInt(String value) {
        return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }


    /** Parses and runs a statement; a query's rows come back, and an update's count through getUpdateCount. */
    public ResultSet execute(String sql, List<Object> parameters, int maxRows) throws SQLException {
        try {
            return execute(parse(sql, parameters), maxRows);
        } catch (ActionException e) {
            throw sqlException(e);
        }
    }

    /** The statement with its ? parameters in place (a null parameter is NULL). */
    private static Row parse(String sql, List<Object> parameters) throws ActionException {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < parameters.size(); i++) {
            values.put(String.valueOf(i + 1), parameters.get(i) == null ? null : parameters.get(i).toString());
        }
        return SqlParser.parse(sql, values);
    }

    /** Runs a statement for each parameter set; an INSERT takes them as the rows of one statement (the writer's batch). */
    public int[] executeBatch(String sql, List<List<Object>> sets) throws SQLException {
        int[] counts = new int[sets.size()];
        try {
            Row first = sets.isEmpty() ? null : parse(sql, sets.get(0));
            if (first == null || first.getAction() != Action.INSERT || first.getNode().getValuesClause().getRows().size() != 1) {
                for (int i = 0; i < counts.length; i++) {
                    execute(parse(sql, sets.get(i)), 0);
                    counts[i] = updateCount;
                }
                return counts;
            }
            for (List<Object> set : sets.subList(1, sets.size())) {
                first.getNode().getValuesClause().getRows().addAll(parse(sql, set).getNode().getValuesClause().getRows());
            }
            ResultSet rows = execute(first, 0);
            if (StringUtil.endsWith(first.getNode().getTableName(), "#TEMP", true)) {
                Arrays.fill(counts, 1);
                return counts;
            }
            for (int i = 0; i < counts.length && rows.next(); i++) {
                counts[i] = affected(rows.getString("AffectedRows"));
            }
            return counts;
        } catch (ActionException e) {
            throw sqlException(e);
        }
    }

    private ResultSet execute(Row query, int maxRows) throws SQLException, ActionException {
        String table = query.getNode().getTableName();
        PropertyField item = new PropertyField();
        item.set("tablename", table);
        List<String> names = new ArrayList<>();
        Map<String, String> sources = new HashMap<>();
        List<PropertyField> rows;
        if (query.getAction() == Action.SELECT) {
            return select(query, item, maxRows, false);
        } else if (query.getAction() == Action.CACHE || query.getAction() == Action.CHECKCACHE) {
            return cacheStatement(query);
        } else if (query.getAction() == Action.EXECUTE) {
            // The inputs are the item (a repeated input gives several values); the output columns are the procedure's.
            item.removeAll("tablename");
            for (Expression2 parameter : query.getNode().getExpressions()) {
                item.add(parameter.getName(), ((Literal) parameter.getValue()).getValue());
            }
            rows = run("EXECUTEOPERATION", query, item);
            Element procedure = getProcedures(null, table).get(table);
            NodeList outputs = procedure == null ? null : procedure.getElementsByTagName("attr");
            for (int i = 0; outputs != null && i < outputs.getLength(); i++) {
                names.add(((Element) outputs.item(i)).getAttribute("name"));
            }
            if (names.isEmpty()) {
                rows.forEach(row -> names.addAll(Arrays.asList(row.getNames())));
            }
            updateCount = -1;
        } else if (query.getAction() == Action.INSERT && StringUtil.endsWith(table, "#TEMP", true)) {
            // A #TEMP table is the connection's own: its rows are kept in the connection's cache while the connection lives.
            BatchData values = new BatchData(query.getNode());
            rows = new ArrayList<>();
            for (int r = 0; r < values.getCount(); r++) {
                PropertyField row = new PropertyField();
                for (int c = 0; c < values.names.size(); c++) {
                    row.set(values.names.get(c), values.getValue(r, c));
                }
                rows.add(row);
            }
            settings.getCache().addRows(table, rows);
            updateCount = rows.size();
            rows = List.of();
        } else {
            rows = run(query.getAction().name(), query, item);
            rows.forEach(row -> names.addAll(Arrays.asList(row.getNames())));
            // The legacy operations give the count in a row of its own ("@affectedrows").
            boolean counted = rows.stream().anyMatch(row -> row.get("@affectedrows") != null);
            updateCount = rows.stream().mapToInt(row -> counted ? toInt(row.get("@affectedrows")) : affected(row.get("AffectedRows"))).sum();
        }
        int limit = maxRows > 0 ? maxRows : Integer.MAX_VALUE;
        List<Map<String, Object>> data = new ArrayList<>();
        for (PropertyField row : rows.subList(0, Math.min(limit, rows.size()))) {
            Map<String, Object> values2 = new LinkedHashMap<>();
            names.forEach(n -> values2.put(n, row.get(sources.getOrDefault(n, n))));
            data.add(values2);
        }
        return HubSpotResultSet.of(names.stream().distinct().toArray(String[]::new), data);
    }

    /** The schema's query planner: ConfigKey.QueryEvaluation of its profile in the provider options extension, looked up once. */
    private BaseTableHandler planner() throws SQLException {
        try {
            if (plannerType == null) {
                ConnectorSettingsBase profiles = (ConnectorSettingsBase) ((Class<?>) ProviderRegistry.settings.get(ConfigKey.ProviderOptionsExtensionClass)).getDeclaredConstructor().newInstance();
                profiles.setProperties(Map.of("schema", getSchema()));
                plannerType = (Class<?>) profiles.getSchemaSettings().get(ConfigKey.QueryEvaluation);
                normalizationOptions = (NormalizationOptions) profiles.getSchemaSettings().get(ConfigKey.NormalizationOptions);
            }
            return (BaseTableHandler) plannerType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Runs a SELECT: on the cache database when Offline (or AutoCache) says so, else normalized (the schema's
     * NormalizationOptions), then read and evaluated (runSelect).
     */
    private ResultSet select(Row query, PropertyField item, int maxRows, boolean live) throws SQLException, ActionException {
        SelectQuery node = (SelectQuery) query.getNode();
        boolean offline = settings.getBoolean("Offline", false);
        if (!live && (offline || settings.getBoolean("AutoCache", false)) && BaseTableProvider.forTable(this, node) == null) {
            if (!offline) {
                refreshCache(node.getTableName());
            }
            return selectCached(query, maxRows);
        }
        Row.normalize(query, settings, null, normalization());
        Result result = runSelect(node, item);
        updateCount = -1;
        List<Map<String, Object>> data = result.rows;
        return HubSpotResultSet.of(result.labels.toArray(new String[0]), result.typeNames.toArray(new String[0]), data.subList(0, maxRows > 0 ? Math.min(maxRows, data.size()) : data.size()));
    }

    /** The labels, their type names (SelectPlan.getTypeNames) and rows of a SELECT. */
    static final class Result {
        final List<String> labels;
        final List<String> typeNames;
        final List<Map<String, Object>> rows;

        Result(SelectPlan plan, List<Map<String, Object>> rows) {
            this.labels = plan.getLabels();
            this.typeNames = plan.getTypeNames();
            this.rows = rows;
        }
    }

    /** Runs a normalized query (a derived table or subquery of a statement). */
    Result runSelect(SelectQuery node) throws SQLException, ActionException {
        PropertyField item = new PropertyField();
        item.set("tablename", node.getTableName());
        return runSelect(node, item);
    }

    /**
     * Runs a normalized SELECT. Subqueries left in its conditions are run first (JoinBuilder). A query of joined
     * sources (or of none) gets its rows from JoinBuilder. One table: the schema's planner says what the API takes;
     * the engine (SelectPlan) does the rest on the rows the API returns. The API is asked for every column when the
     * select list computes, and for every row when rows are grouped, made DISTINCT or filtered here; with an OFFSET it
     * is asked for OFFSET + LIMIT rows (RowLimitAdjuster). An ORDER BY of more than columns is done here.
     */
    private Result runSelect(SelectQuery node, PropertyField item) throws SQLException, ActionException {
        JoinBuilder joins = new JoinBuilder(this);
        try {
            joins.resolveSubqueries(node);
            if (JoinBuilder.isJoined(node)) {
                JoinBuilder.Rows rows = joins.read(node);
                SelectPlan plan = new SelectPlan(node, rows.columns, new EngineContext(node, rows.columns, getTimeout()));
                return new Result(plan, plan.run(rows.cursor(), true, false));
            }
        } catch (SQLException | ActionException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
        BaseTableProvider catalogTable = BaseTableProvider.forTable(this, node);
        ColumnList columns = columnsOf(node, catalogTable);
        EngineContext context = new EngineContext(node, columns, getTimeout());
        SelectPlan plan = new SelectPlan(node, columns, context);
        MelnoRa.NodeList<SortSpec> orderBy = node.getOrderBy();
        boolean localOrder = orderBy.stream().anyMatch(sort -> sort.getField() == null || context.getBinding(sort.getField()) != null && columns.indexOf(sort.getField(), (String) null) < 0);
        ExpressionList<Expression2> allColumns = new ExpressionList<>();
        columns.forEach(c -> allColumns.add(new ColumnPair(c.getName())));
        if (plan.isComputed() || localOrder) {
            node.expressions = allColumns;
        }
        if (localOrder) {
            node.setOrderBy(null);
        }
        boolean pushed = catalogTable == null && plan(node);
        boolean rowwise = !plan.isGrouped() && !node.isDistinct() && !localOrder;
        Row read = new Row(Action.SELECT, node);
        if (!pushed) {
            node.expressions = allColumns;
        }
        if (!pushed || !rowwise) {
            node.maxRows = -1;
        } else if (node.getOffsetInt() > 0) {
            QueryNode limited;
            try {
                limited = new RowLimitAdjuster(new QueryVisitor(node)).apply(new QueryVisitor(node), context);
            } catch (Exception e) {
                throw new SQLException(e.getMessage(), e);
            }
            if (limited != null) {
                ((SqlNode) limited).offset = 0; // the plan skips the offset's rows of the n + m read: the operation reads from the first
            }
            read = limited == null ? read : new Row(Action.SELECT, (SqlNode) limited);
        }
        List<PropertyField> rows = catalogTable != null ? catalogTable.getRows() : run("SELECT", read, item, columns);
        node.setOrderBy(orderBy);
        try {
            return new Result(plan, plan.run(rows, !pushed, pushed && rowwise));
        } catch (ActionException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /** The columns of the query's table: of the catalog table it names, else of the schema's table. */
    ColumnList columnsOf(SqlNode node) throws SQLException, ActionException {
        return columnsOf(node, BaseTableProvider.forTable(this, node));
    }

    private ColumnList columnsOf(SqlNode node, BaseTableProvider catalogTable) throws SQLException, ActionException {
        ColumnList columns = new ColumnList();
        for (ColumnDefinition2 column : catalogTable != null ? catalogTable.columns : settings.createSchemaService(getCatalog(), getSchema(), null, false).getColumns(node.getTableName())) {
            columns.add(column);
        }
        return columns;
    }

    /** The API's rows of a table (its columns) for the conditions the planner takes of where; the engine applies where again. */
    List<PropertyField> readTable(TableRef2 table, Condition where, ColumnList columns) throws SQLException, ActionException {
        SelectQuery node = new SelectQuery(new TableRef2(table.getCatalog(), table.getSchema(), table.getTableName(), null, "TABLE", null, null, null));
        columns.forEach(c -> node.expressions.add(new ColumnPair(c.getName())));
        node.where = where;
        BaseTableProvider catalogTable = BaseTableProvider.forTable(this, node);
        if (catalogTable != null) {
            return catalogTable.getRows();
        }
        plan(node);
        PropertyField item = new PropertyField();
        item.set("tablename", table.getTableName());
        return run("SELECT", new Row(Action.SELECT, node), item, columns);
    }

    /** Asks the schema's planner about a SELECT: true when the API takes it whole, else its WHERE keeps the parts the API takes and the engine sorts. */
    private boolean plan(SelectQuery node) throws SQLException, ActionException {
        BaseTableHandler planner = planner();
        if (planner.plan(settings, new QueryConfig(Action.SELECT, node))) {
            return true;
        }
        node.where = planner.getAccepted().stream().reduce((a, b) -> new AndCondition(a, LogicOp.And, b)).orElse(null);
        node.setOrderBy(null);
        return false;
    }

    int getTimeout() {
        return settings.getInt("Timeout", 60);
    }

    /** The NormalizationOptions of the schema's profile (HubspotConnectorSettings), DEFAULT when it has none. */
    private NormalizationOptions normalization() throws SQLException {
        planner();
        return normalizationOptions == null ? NormalizationOptions.DEFAULT : normalizationOptions;
    }

    /** Runs a SELECT (its @name markers taking the values) on the API itself, whatever the cache settings say. */
    public ResultSet selectLive(String sql, Map<String, String> values) throws SQLException {
        try {
            Row query = SqlParser.parse(sql, values);
            PropertyField item = new PropertyField();
            item.set("tablename", query.getNode().getTableName());
            return select(query, item, 0, true);
        } catch (ActionException e) {
            throw sqlException(e);
        }
    }

    /** AutoCache: the table's rows are read from the API into the cache table when those there are older than CacheTolerance seconds. */
    private void refreshCache(String table) throws SQLException {
        try {
            CacheDatabase cache = settings.getCacheConnection();
            long now = System.currentTimeMillis();
            if (now - cache.getCachedAt(table) > settings.getInt("CacheTolerance", 600) * 1000L) {
                SelectQuery all = new SelectQuery(new TableRef2(table));
                all.expressions.add(new PseudoColumnHandler());
                cache.cache(settings, table, all, Map.of(), null, true);
                cache.setCachedAt(table, now);
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /** Offline, or AutoCache: the SELECT runs on the cache database (CachedQueryStatement). */
    private ResultSet selectCached(Row query, int maxRows) throws SQLException {
        try {
            Command command = new CommandFactory().create(settings, 0, new QueryConfig(Action.SELECT, query.getNode()));
            ((CachedQueryStatement) command).setConnection(settings.getCacheConnection());
            try {
                MelnoRa.ResultSet result = command.execute(new ParameterList());
                String[] labels = Arrays.stream(result.getColumns()).map(ColumnDefinition2::getName).toArray(String[]::new);
                List<Map<String, Object>> rows = new ArrayList<>();
                while ((maxRows <= 0 || rows.size() < maxRows) && result.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 0; i < labels.length; i++) {
                        row.put(labels[i], result.getValue(i));
                    }
                    rows.add(row);
                }
                updateCount = -1;
                return HubSpotResultSet.of(labels, Arrays.stream(result.getColumns()).map(ColumnDefinition2::getTypeName).toArray(String[]::new), rows);
            } finally {
                command.close();
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw sqlException(e);
        }
    }

    /** CACHE (UpdateCommand) and CHECKCACHE (CheckCacheCommand, against the API): the rows they cached or found differing are the update count. */
    private ResultSet cacheStatement(Row query) throws SQLException {
        try {
            MelnoRa.ResultSet result;
            if (query.getAction() == Action.CACHE) {
                result = new CommandFactory().create(settings, 0, new QueryConfig(Action.CACHE, query.getNode())).execute(new ParameterList());
            } else {
                Connection source = settings.createConnection(true);
                source.open();
                try {
                    result = new CheckCacheCommand(settings).checkCache(source, (QueryRequest) query.getNode());
                } finally {
                    source.close();
                }
            }
            updateCount = result.getAffectedRows();
            return HubSpotResultSet.of(new String[0], List.of());
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw sqlException(e);
        }
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public String getProperty(String name) {
        Object value = properties.get(name);
        return value == null ? "" : value.toString();
    }

    public Hashtable<String, Object> getProperties() {
        return properties;
    }

    public PrintWriter getLogger() {
        return logger;
    }

    /** Properties named in HideProperties are left out of the log. */
    public boolean isIgnored(String key) {
        return Arrays.stream(getProperty("hideproperties").split("[,;]")).anyMatch(n -> n.trim().equalsIgnoreCase(key));
    }

    /** Masks the sensitive settings inside the Other property's "name=value;..." text. */
    public String sanitize(String other) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : QueryLogger.parse(other).entrySet()) {
            out.append(out.length() > 0 ? ";" : "").append(e.getKey()).append('=')
                .append(StringUtil.maskValue(e.getKey(), e.getValue(), ProductInfo.getSensitiveProperties()));
        }
        return out.toString();
    }

    /** Writes a line when the level is within Verbosity; {n} in the text takes the n-th argument. */
    public void log(int level, LogCategory category, String format, Object... args) {
        if (logger != null && level <= verbosity) {
            logger.println(LocalDateTime.now() + "\t" + level + "\t[" + category + "]\t" + StringUtil.format(format, args));
        }
    }

    public void close() {
        try {
            settings.closeCacheConnection();
            if (provider != null) {
                provider.close();
            }
        } catch (Exception e) {
            log(1, LogCategory.request, "Closing the connection failed: {0}", e.getMessage());
        }
        if (logger != null) {
            logger.close();
        }
    }

    /** Runs a query; each row comes back as a PropertyField of column label to text. */
    @Override
    public PropertyField[] query(String sql) throws ActionException {
        try (ResultSet rs = execute(sql, List.of(), 0)) {
            List<PropertyField> rows = new ArrayList<>();
            while (rs.next()) {
                PropertyField row = new PropertyField();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.set(rs.getMetaData().getColumnLabel(i), rs.getString(i));
                }
                rows.add(row);
            }
            return rows.toArray(new PropertyField[0]);
        } catch (SQLException e) {
            throw new ActionException(StringUtil.defaultIfEmpty(e.getSQLState(), "500"), e.getMessage());
        }
    }
}
