/*
 * Builds a static result set listing each procedure of each schema in the catalog, one row per
 * procedure. createResultSet asks each schema's provider for its procedures and their parameters
 * and feeds them to a reused ParamBuilder. buildProcedureRow then fills a row with the name, the
 * built parameter list and fixed placeholder values.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.List;

final class ProcedureListing extends BaseTableProvider {
  /**
   * Reused for every procedure, so it must be cleared before each one and built before the next
   * clear.
   */
  private final ParamBuilder paramBuilder = new ParamBuilder();

  public ProcedureListing(MetadataContext c, ColumnDefinition2[] requestedColumns) {
    super(c, requestedColumns);
  }

  @Override
  public ResultSet createResultSet() throws Exception {
    List<PropertyField> recordList = new ArrayList<PropertyField>();
    for (SchemaEntry db : getCatalog().schemas) {
      Procedure[] procArray;
      // A schema whose procedures cannot be read adds no rows; if a listener is set, the error is
      // passed to it as a warning.
      try {
        procArray = db.provider.getProcedures();
      } catch (Exception ex) {
        procArray = new Procedure[0];
        if (listener != null) listener.warn(0, sourceName, StringUtil.getErrorMessage(ex));
      }
      for (Procedure p : procArray) {
        ProcedureParameter[] ps;
        // A procedure whose parameters fail to load is still listed, with an empty parameter list.
        try {
          ps = db.provider.getProcedureParameters(p.getName());
        } catch (Exception ex) {
          ps = new ProcedureParameter[0];
          if (listener != null) listener.warn(0, sourceName, StringUtil.getErrorMessage(ex));
        }
        paramBuilder.clear();
        paramBuilder.add(p.getName());
        paramBuilder.addAll(ps);
        recordList.add(buildProcedureRow(db, p, paramBuilder));
      }
    }
    return new StaticResultSet(context, recordList, columns);
  }

  private PropertyField buildProcedureRow(SchemaEntry db, Procedure p, ParamBuilder params) throws ActionException {
    final PropertyField row = RecordFactory.create();
    row.set("db", db.name);
    row.set("name", p.getName());
    row.set("type", "PROCEDURE");
    row.set("specific_name", p.getName());
    row.set("language", "SQL");
    row.set("sql_data_access", "READS_SQL_DATA");
    row.set("is_deterministic", "NO");
    row.set("security_type", "DEFINER");
    row.set("param_list", params.build());
    row.set("body", "BEGIN \r\n END");
    row.set("definer", "admin@localhost");
    // created and modified both hold the time of the listing, not of the procedure.
    row.set("created", DateTimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
    row.set("modified", DateTimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
    row.set("returns", "");
    row.set("body_utf8", "BEGIN \r\n END");
    row.set("sql_mode", "STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
    row.set("comment", p.getComment());
    row.set("character_set_client", "utf8");
    row.set("collation_connection", "utf8_general_ci");
    row.set("database_collation", "utf8_general_ci");
    return row;
  }
}
