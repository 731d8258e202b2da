package MelnoRa;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** Connection-string parsing, schema lookups and filter helpers shared by the operations. */
public final class QueryLogger {
    private QueryLogger() {
    }

    /** "a=b;c='x;y';..." to a table with lower-case keys; values in ' or " may hold ';'. */
    public static Hashtable<String, String> parse(String s) {
        Hashtable<String, String> result = new Hashtable<>();
        int i = 0;
        int n = s == null ? 0 : s.length();
        while (i < n) {
            int eq = s.indexOf('=', i);
            int semi = s.indexOf(';', i);
            if (eq < 0 || semi >= 0 && semi < eq) {
                i = semi < 0 ? n : semi + 1;
                continue;
            }
            String key = s.substring(i, eq).trim().toLowerCase();
            int j = eq + 1;
            while (j < n && Character.isWhitespace(s.charAt(j))) {
                j++;
            }
            String value;
            if (j < n && (s.charAt(j) == '\'' || s.charAt(j) == '"')) {
                char quote = s.charAt(j);
                StringBuilder sb = new StringBuilder();
                for (j++; j < n; j++) {
                    if (s.charAt(j) == quote) {
                        if (j + 1 < n && s.charAt(j + 1) == quote) {
                            sb.append(quote);
                            j++;
                        } else {
                            break;
                        }
                    } else {
                        sb.append(s.charAt(j));
                    }
                }
                value = sb.toString();
                int end = s.indexOf(';', j);
                i = end < 0 ? n : end + 1;
            } else {
                int end = s.indexOf(';', j);
                value = s.substring(j, end < 0 ? n : end).trim();
                i = end < 0 ? n : end + 1;
            }
            if (!key.isEmpty()) {
                result.put(key, value);
            }
        }
        return result;
    }

    public static Hashtable<String, String> parseConnectionString(String s) {
        return parse(s);
    }

    private static ConnectionSettings settingsOf(Object source) {
        return source instanceof ConfigContext ? (ConnectionSettings) ((ConfigContext) source).getObject("connection") : (ConnectionSettings) source;
    }

    public static TableDefinition loadTable(ConnectionSettings settings, String catalog, String schema, String table, boolean refresh, boolean required) throws ActionException {
        TableDefinition result = settings.createSchemaService(catalog, schema, null, false).getTable(table);
        if (result == null && required) {
            throw new NotFoundException(StringUtil.format("The table {0} was not found.", table));
        }
        return result;
    }

    public static TableDefinition getTableDefinition(Object source, String table, boolean required) throws ActionException {
        ConnectionSettings settings = settingsOf(source);
        return loadTable(settings, settings.getCatalog(), settings.getSchema(), table, false, required);
    }

    public static TableDefinition loadTableDefinition(Object source, String table, boolean required) throws ActionException {
        return getTableDefinition(source, table, required);
    }

    public static TableDefinition findTable(Object source, String table, boolean required) throws ActionException {
        return getTableDefinition(source, table, required);
    }

    public static ColumnDefinition2[] getColumns(Object source, String table) throws ActionException {
        ConnectionSettings settings = settingsOf(source);
        return settings.createSchemaService(settings.getCatalog(), settings.getSchema(), null, false).getColumns(table);
    }

    public static ColumnList loadColumns(Object source, String table) throws ActionException {
        return new ColumnList(getColumns(source, table));
    }

    public static ColumnList getTable(Object source, String table) throws ActionException {
        return loadColumns(source, table);
    }

    public static ColumnList getTableSchema(Object source, String table) throws ActionException {
        return loadColumns(source, table);
    }

    public static ColumnDefinition2 findColumn(String name, ColumnDefinition2[] columns) {
        for (ColumnDefinition2 column : columns) {
            if (StringUtil.equalsIgnoreCase(column.getName(), name)) {
                return column;
            }
        }
        return null;
    }

    public static ColumnDefinition2 findColumn(String name, Iterable<ColumnDefinition2> columns) {
        for (ColumnDefinition2 column : columns) {
            if (StringUtil.equalsIgnoreCase(column.getName(), name)) {
                return column;
            }
        }
        return null;
    }

    public static ColumnDefinition2 findProperty(String name, Map<String, ColumnDefinition2> properties) {
        ColumnDefinition2 column = properties.get(name);
        return column != null ? column : findColumn(name, properties.values());
    }

    /** Whether op is in a comma-separated list of SQL operators such as "=,IN,>". */
    public static boolean supports(String operators, CompareOp op) {
        return StringUtil.contains(StringUtil.split(operators, true, ","), op.toString(), true);
    }

    public static boolean supportsOperator(String operators, CompareOp op) {
        return supports(operators, op);
    }

    /** Value of the first "name = literal" comparison in a condition tree, else null. */
    public static String getFilterValue(Node condition, String name) {
        if (condition instanceof Comparison) {
            Comparison comparison = (Comparison) condition;
            if (comparison.getOperator() == CompareOp.EQUAL && StringUtil.equalsIgnoreCase(comparison.getFieldName(), name)
                    && comparison.getRight() instanceof Literal) {
                return ((Literal) comparison.getRight()).getValue();
            }
            return null;
        }
        if (condition instanceof AndCondition && ((AndCondition) condition).getOp() == LogicOp.And) {
            String value = getFilterValue(((AndCondition) condition).getLeft(), name);
            return value != null ? value : getFilterValue(((AndCondition) condition).getRight(), name);
        }
        if (condition != null) {
            for (Node child : condition.getChildren()) {
                String value = getFilterValue(child, name);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Splits "column OP literal(s)" (either side order) into the column (its name, mapped through attribute when set,
     * and definition) and the value text or IN list. False when the comparison is not of that shape or the column is unknown.
     */
    public static boolean extract(Comparison comparison, FilterPair filter, FilterPair value, Map<String, ColumnDefinition2> properties, CompareOp op, String attribute) {
        String name = comparison.getFieldName();
        Expression other = comparison.getRight();
        if (name == null) {
            name = comparison.getFallbackName();
            other = comparison.getLeft();
        }
        ColumnDefinition2 column = name == null ? null : findProperty(name, properties);
        if (column == null) {
            return false;
        }
        filter.column = column;
        filter.text = StringUtil.defaultIfEmpty(column.getAttribute(attribute), column.getName());
        value.values = new java.util.ArrayList<>();
        if (other instanceof ListValue) {
            for (Expression item : ((ListValue) other).getItems()) {
                if (!(item instanceof Literal)) {
                    return false;
                }
                value.values.add(((Literal) item).getValue());
            }
            value.text = StringUtil.join(",", value.values);
            return true;
        }
        if (!(other instanceof Literal)) {
            return false;
        }
        value.text = ((Literal) other).getValue();
        value.values.add(value.text);
        return true;
    }

    public static void readLiteral(Literal literal, ValueHolder holder) {
        holder.value = literal == null ? null : literal.getValue();
    }

    /** The JSON kind for a type name from FilterUtils.typeName ("aggregate" is raw JSON). */
    public static JsonValueType resolveType(String typeName, JsonValueType def) {
        switch (StringUtil.toLowerCase(StringUtil.ifNull(typeName, ""))) {
            case "string":
                return JsonValueType.STRING;
            case "aggregate":
                return JsonValueType.AGGREGATE;
            case "bool":
                return JsonValueType.BOOLEAN;
            case "int":
            case "long":
            case "double":
            case "decimal":
                return JsonValueType.NUMBER;
            default:
                return def;
        }
    }

    /** Text of a value for a JSON body: booleans as "true"/"false" words, other values unchanged. */
    public static String formatByType(String value, int sqlType, String boolStyle) {
        if (sqlType == java.sql.Types.BOOLEAN || sqlType == java.sql.Types.BIT) {
            return StringUtil.fromBoolean(StringUtil.toBoolean(value, false));
        }
        return value;
    }

    /** "name=value&..." of the parameters that filled no {placeholder}, after a leading '&' when asked. */
    public static String buildQueryString(List<QueryParam> params, boolean leadingMark, boolean includePlaceholders) {
        StringBuilder sb = new StringBuilder();
        for (QueryParam param : params) {
            if (!param.filled || includePlaceholders) {
                sb.append(sb.length() == 0 && !leadingMark ? "" : "&");
                sb.append(StringUtil.urlEncode(param.name)).append('=').append(StringUtil.urlEncode(param.value));
            }
        }
        return sb.toString();
    }

    /** Fills each {placeholder} (else {name}) of the URL template (urls[0]) with its parameter's value (URL-encoded when asked). */
    public static String buildUrl(List<QueryParam> params, String[] urls, boolean keepUnfilled, boolean encode) {
        String url = urls[0];
        for (QueryParam param : params) {
            String mark = "{" + (param.placeholder != null ? param.placeholder : param.name) + "}";
            param.filled = url.contains(mark);
            url = url.replace(mark, encode ? StringUtil.urlEncode(param.value) : param.value);
        }
        return keepUnfilled ? url : url.replaceAll("\\{[^}]*\\}", "");
    }

    /** Fills the URL's placeholders with the parameters of their names and appends the others as its query. */
    public static String appendQueryParams(List<QueryParam> params, String url) {
        String filled = buildUrl(params, new String[] { url }, true, true);
        String query = buildQueryString(params, false, false);
        return query.isEmpty() ? filled : filled + (filled.contains("?") ? "&" : "?") + query;
    }

    /** Gives each static path the column index of its property name, so values read under the path land in that column. */
    public static void mapStaticPaths(Map<Object, Object> indexMap, Map<String, String> paths) {
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            Object index = indexMap.get(entry.getKey());
            if (index != null && !indexMap.containsKey(entry.getValue())) {
                indexMap.put(entry.getValue(), index);
            }
        }
    }

    public static PropertyCollection getPropertyCollection(Object source, String table) throws ActionException {
        return new PropertyCollection(getColumns(source, table));
    }

    /** Filter names of the table's columns that the API serves through its "since" parameter (other:since). */
    public static String[] createFilter(ConnectionSettings settings, String table, String token) throws ActionException {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (ColumnDefinition2 column : getColumns(settings, table)) {
            if (StringUtil.toBoolean(column.getAttribute("other:since"), false)) {
                names.add(StringUtil.defaultIfEmpty(column.getAttribute("other:filtername"), column.getName().toLowerCase()));
            }
        }
        return names.toArray(new String[0]);
    }

    /** Puts into mirror, for each column marked with the attribute, the value the WHERE clause gives it ("col = literal"). */
    public static void buildMirror(Map<String, Integer> map, ColumnList columns, QueryNode node, Map mirror, String attribute) {
        for (ColumnDefinition2 column : columns.getColumns()) {
            String value = StringUtil.toBoolean(column.getAttribute(attribute), false) ? getFilterValue(node.getWhere(), column.getName()) : null;
            if (value != null) {
                mirror.put(column.getName(), value);
            }
        }
        FilterUtils.addMirroredColumns(map, mirror);
    }

    public static void applyMirror(Map<String, Integer> map, List<Object> values, Map mirror) {
        FilterUtils.applyMirroredValues(map, values, mirror);
    }

    public static void buildMirrorMap(Map<String, Integer> map, ColumnList columns, QueryNode node, Map mirror, String attribute) {
        buildMirror(map, columns, node, mirror, attribute);
    }

    public static void applyMirrors(Map<String, Integer> map, List<Object> values, Map mirror) {
        applyMirror(map, values, mirror);
    }

    public static void logMirror(Map<String, Integer> map, ColumnList columns, QueryNode node, Map mirror, String attribute) {
        buildMirror(map, columns, node, mirror, attribute);
    }

    public static void logRecord(Map<String, Integer> map, List<Object> values, Map mirror) {
        applyMirror(map, values, mirror);
    }

    public static void logQuery(ConnectionSettings settings, String query, int level, long rows, long startTime) {
        settings.log(level + 2, LogCategory.request, StringUtil.format("Query [{0}] returned {1} rows in {2} ms.", query, rows, System.currentTimeMillis() - startTime));
    }

    public static void logPage(ConnectionSettings settings, String pageId, int size, long startTime) {
        settings.log(3, LogCategory.PAGE, StringUtil.format("Page {0}: {1} rows in {2} ms.", pageId, size, System.currentTimeMillis() - startTime));
    }

    /** Whether pages are to be read one after another (MaxThreads of at most 1). */
    public static boolean isSequential(SettingsProvider settings) {
        return settings.getInt("MaxThreads", 1) <= 1;
    }

    /** Keeps the rows in the cache table of the name (null: the table of the last statement's results). */
    public static void cacheRows(String table, CacheProvider cache, List<PropertyField> rows) {
        cache.addRows(table == null ? "LastResult" : table, rows);
    }

    /** Whether the result's columns come from its rows: the statement runs a stored procedure. */
    public static boolean isPaged(Cache cache, ConnectionSettings settings) {
        return cache.getQuery().isStoredProcedure();
    }
}
