package MelnoRa;

/** Schema lookups and type names used by the V3 operations (same lookups as QueryLogger). */
public final class FilterUtils {
    private FilterUtils() {
    }

    public static TableDefinition getTableDefinition(ConnectionSettings settings, String catalog, String schema, String table, boolean refresh, boolean required) throws ActionException {
        return QueryLogger.loadTable(settings, catalog, schema, table, refresh, required);
    }

    public static ColumnDefinition2[] getColumns(ConnectionSettings settings, String catalog, String schema, String table) throws ActionException {
        return settings.createSchemaService(catalog, schema, null, false).getColumns(table);
    }

    public static ColumnDefinition2[] getProperties(Object source, String table) throws ActionException {
        return QueryLogger.getColumns(source, table);
    }

    public static String getFilterValue(Node condition, String name) {
        return QueryLogger.getFilterValue(condition, name);
    }

    /**
     * The precision, scale and display size of a function's value of the type: those given, else the type's own
     * (SqlTypeMapper; text 2000 wide); a signed number's display size has room for the sign. The type here does not
     * follow the arguments.
     */
    public static int[] computePrecision(java.util.List<Argument> arguments, int type, Integer precision, Integer scale,
            Integer displaySize, boolean unsigned) {
        int[] size = new int[2];
        SqlTypeMapper.getTypeName(type, size);
        int p = precision != null ? precision : size[0] < 0 ? 2000 : size[0];
        int s = scale != null ? scale : Math.max(size[1], 0);
        return new int[] {p, s, displaySize != null ? displaySize : size[0] < 0 || unsigned ? p : p + 1};
    }

    /** The schema type name of a java.sql.Types code. */
    public static String typeName(int sqlType) {
        switch (sqlType) {
            case java.sql.Types.BIT:
            case java.sql.Types.BOOLEAN:
                return "bool";
            case java.sql.Types.TINYINT:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.INTEGER:
                return "int";
            case java.sql.Types.BIGINT:
                return "long";
            case java.sql.Types.REAL:
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
                return "double";
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL:
                return "decimal";
            case java.sql.Types.DATE:
                return "date";
            case java.sql.Types.TIME:
                return "time";
            case java.sql.Types.TIMESTAMP:
                return "datetime";
            default:
                return "string";
        }
    }

    /** The change-time column names that the schema's ReplicationTimeCheckColumns ("Table=Name;Name") gives for the table, or null. */
    public static String[] getTimeCheckColumns(ConnectionSettings settings, String table) throws ActionException {
        try {
            ConnectorSettingsBase profiles = (ConnectorSettingsBase) ((Class<?>) ProviderRegistry.settings.get(ConfigKey.ProviderOptionsExtensionClass)).getDeclaredConstructor().newInstance();
            profiles.setProperties(java.util.Map.of("schema", settings.getSchema()));
            ConnectionProperties3 schema = profiles.getSchemaSettings();
            for (String entry : schema == null ? new String[0] : (String[]) schema.get(ConfigKey.ReplicationTimeCheckColumns)) {
                if (entry.substring(0, entry.indexOf('=')).equalsIgnoreCase(table)) {
                    return entry.substring(entry.indexOf('=') + 1).split(";");
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new ActionException("500", e.getMessage(), e);
        }
        return null;
    }

    public static ColumnDefinition2 findColumn(String name, ColumnList columns) {
        return columns.getColumn(name);
    }

    /** Gives each mirrored column not yet in the row's name-to-position map the next position. */
    public static void addMirroredColumns(java.util.Map<String, Integer> map, java.util.Map mirror) {
        for (Object name : mirror.keySet()) {
            map.putIfAbsent(name.toString().toLowerCase(), map.size());
        }
    }

    /** Writes each mirrored value into its column of the row. */
    public static void applyMirroredValues(java.util.Map<String, Integer> map, java.util.List<Object> values, java.util.Map mirror) {
        addMirroredColumns(map, mirror);
        for (Object name : mirror.keySet()) {
            int i = map.get(name.toString().toLowerCase());
            while (values.size() <= i) {
                values.add(null);
            }
            values.set(i, mirror.get(name));
        }
    }

    /** A result column: table, name, size, position, type name and flags. */
    public static ColumnDefinition2 createColumn(String schema, String table, String catalog, String name, String size, int position, String type,
            boolean key, boolean readOnly, String description, String relativeXPath, String selectName, String supportedOperators,
            boolean calculated, java.util.Hashtable optionValues, boolean hidden) {
        PropertyField row = new PropertyField();
        row.set("ColumnName", name);
        row.set("TableName", table);
        row.set("ColumnSize", size);
        row.set("OrdinalPosition", String.valueOf(position));
        row.set("DataTypeName", type);
        row.set("IsKey", String.valueOf(key));
        row.set("IsReadOnly", String.valueOf(readOnly));
        row.set("IsHidden", String.valueOf(hidden));
        row.set("Description", description);
        ColumnDefinition2 column = new ColumnDefinition2(table, row);
        column.relativeXPath = relativeXPath;
        column.selectName = selectName;
        column.supportedOperators = supportedOperators;
        column.isCalculated = calculated;
        column.optionValues = optionValues;
        return column;
    }

    /** Whether a schema listing applies: no table type asked for, or "TABLE". */
    public static boolean accepts(ConfigContext context) {
        String type = context.getValue("tabletype");
        return StringUtil.isEmpty(type) || type.equalsIgnoreCase("TABLE");
    }

    /** The columns that the PseudoColumns setting ("Table=Column" pairs separated by ',' or ';', "*" for any) names for the table. */
    public static java.util.List<Filter> loadFilters(String pseudoColumns, String table) {
        java.util.List<Filter> filters = new java.util.ArrayList<>();
        for (String pair : StringUtil.isEmpty(pseudoColumns) ? new String[0] : pseudoColumns.split("[,;]")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && (parts[0].trim().equals("*") || parts[0].trim().equalsIgnoreCase(table))) {
                filters.add(new Filter(parts[1].trim()));
            }
        }
        return filters;
    }

    public static boolean containsColumn(java.util.List<Filter> filters, String column) {
        for (Filter filter : filters) {
            if (filter.column.equals("*") || filter.column.equalsIgnoreCase(column)) {
                return true;
            }
        }
        return false;
    }
}
