/*
 * Builds an in-memory result set of column metadata, one row per column. createResultSet walks
 * each schema of the catalog and collects table names, either the single tableFilter or the tables
 * the schema's provider reports. It then asks the provider for each table's columns and turns each
 * column into a row through buildColumnRow. Provider failures are passed to the listener as
 * warnings, and the failing schema or table simply adds no rows. StaticResultSet serves the
 * collected rows with this cursor's column definitions.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor over the columns metadata of all schemas.
 */
final class ColumnMetadataCursor extends BaseTableProvider {

    /**
     * Creates a new {@link ColumnMetadataCursor} instance.
     * 
     * @param context The database to which this cursor belongs.
     * @param columns An array of columns in the metadata table this cursor
     *        represents.
     */
    public ColumnMetadataCursor(MetadataContext context, ColumnDefinition2[] columns) {
        super(context, columns);
    }

    @Override
    public ResultSet createResultSet() throws Exception {
        List records = new ArrayList();

        List<String> tableNames = new ArrayList();
        // tableNames is reused for every schema and cleared at the end of each pass, so names
        // never carry over from one schema to the next.
        for (SchemaEntry schema : getCatalog().schemas) {

            // A non-empty filter makes each schema look up just that name, whether or not the
            // schema has such a table.
            if ((this.tableFilter != null) && (this.tableFilter.length() > 0)) {
                tableNames.add(this.tableFilter);
            } else {
                // Starting from an empty array means a failing getTables leaves this schema with
                // no tables rather than ending the whole scan.
                TableDefinition[] availableTables = new TableDefinition[0];

                try {
                    availableTables = schema.provider.getTables();
                } catch (Exception e) {
                    if (this.listener != null) {
                        this.listener.warn(0, this.sourceName,
                            StringUtil.errorMessage(e));
                    }
                }

                for (TableDefinition table : availableTables) {
                    tableNames.add(table.getName());
                }
            }

            for (String tabName : tableNames) {
                ColumnDefinition2[] columns = new ColumnDefinition2[0];

                try {
                    columns = schema.provider.getColumns(
                        tabName);
                } catch (Exception e) {
                    if (this.listener != null) {
                        this.listener.warn(0, this.sourceName,
                            StringUtil.errorMessage(e));
                    }
                }

                // ORDINAL_POSITION restarts at 1 for each table and follows the order in which
                // getColumns returns the columns.
                int position = 1;
                for (ColumnDefinition2 column : columns) {
                    PropertyField columnRow = buildColumnRow(schema, column, position++);

                    records.add(columnRow);
                }
            }

            tableNames.clear();
        }

        return new StaticResultSet(this.context, records, this.columns);
    }

    private PropertyField buildColumnRow(SchemaEntry schema, ColumnDefinition2 column, int position)
        throws ActionException {
        PropertyField columnRow = RecordFactory.create();

        // The catalog, character set and collation values are fixed and do not depend on the
        // column.
        columnRow.put("TABLE_CATALOG", "def");
        columnRow.put("TABLE_SCHEMA", schema.name);
        columnRow.put("TABLE_NAME", column.getTableName());
        columnRow.put("COLUMN_NAME", column.getName());
        columnRow.put("ORDINAL_POSITION", position + "");
        if (column.isNullable()) {
            columnRow.put("IS_NULLABLE", "YES");
        } else {
            columnRow.put("IS_NULLABLE", "NO");
        }
        int type = column.getDataType();
        // Both slots start at 0, and getTypeName receives the array; afterwards they are read as
        // precision and scale, and a slot holding -1 leaves that field out of the row.
        int[] size = new int[2];

        columnRow.put("DATA_TYPE", SqlTypeMapper.getTypeName(type, size));

        int length = column.getLength();

        // The same length is reported as both the character length and the octet length.
        columnRow.put("CHARACTER_MAXIMUM_LENGTH", "" + length);
        columnRow.put("CHARACTER_OCTET_LENGTH", "" + length);
        if (size[0] != -1) {
            columnRow.put("NUMERIC_PRECISION", "" + size[0]);
        }

        if (size[1] != -1) {
            columnRow.put("NUMERIC_SCALE", "" + size[1]);
        }

        columnRow.put("CHARACTER_SET_NAME", "utf8");
        columnRow.put("COLLATION_NAME", "utf8_general_ci");
        columnRow.put("COLUMN_TYPE",
            SqlTypeMapper.getColumnType(type, length, Boolean.valueOf(false)));
        // Key columns are marked PRI, and all other columns get an empty string.
        if (column.isKey()) {
            columnRow.put("COLUMN_KEY", "PRI");
        } else {
            columnRow.put("COLUMN_KEY", "");
        }
        columnRow.put("EXTRA", "");
        columnRow.put("PRIVILEGES", "");
        columnRow.put("COLUMN_COMMENT", "");

        return columnRow;
    }
}
