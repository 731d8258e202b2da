package MelnoRa;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Table and column lookups from the session's LISTTABLES and LISTCOLUMNS rows. */
public class SchemaService {
    private final ProviderSession session;

    public SchemaService(ProviderSession session) {
        this.session = session;
    }

    public TableDefinition[] getTables() throws ActionException {
        List<TableDefinition> tables = new ArrayList<>();
        try {
            for (PropertyField row : session.getTableRows()) {
                tables.add(new TableDefinition(row).withSchema(this));
            }
        } catch (SQLException e) {
            throw new ActionException("500", e.getMessage());
        }
        return tables.toArray(new TableDefinition[0]);
    }

    /** The table of the name (without case), or null. */
    public TableDefinition getTable(String name) throws ActionException {
        for (TableDefinition table : getTables()) {
            if (table.getName().equalsIgnoreCase(name)) {
                return table;
            }
        }
        return null;
    }

    public ColumnDefinition2[] getColumns(String table) throws ActionException {
        if (getTable(table) == null) {
            throw new NotFoundException(StringUtil.format("The table {0} was not found.", table));
        }
        List<ColumnDefinition2> columns = new ArrayList<>();
        try {
            for (PropertyField row : session.getColumnRows(table)) {
                columns.add(new ColumnDefinition2(table, row));
            }
        } catch (SQLException e) {
            throw new ActionException("500", e.getMessage());
        }
        return columns.toArray(new ColumnDefinition2[0]);
    }

    /** The schema's procedures, as DatabaseMetaData.getProcedures gives them. */
    public Procedure[] getProcedures() throws SQLException {
        return session.listProcedures(session.getSchema(), null).stream().map(Procedure::new).toArray(Procedure[]::new);
    }

    /** The parameters of the procedures matching the name pattern, as DatabaseMetaData.getProcedureColumns gives them. */
    public ProcedureParameter[] getProcedureParameters(String procedure) throws SQLException {
        return session.listProcedureParameters(session.getSchema(), procedure, null).stream().map(ProcedureParameter::new)
                .toArray(ProcedureParameter[]::new);
    }
}
