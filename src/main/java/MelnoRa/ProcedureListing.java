package MelnoRa;

import java.util.ArrayList;
import java.util.List;

final class ProcedureListing extends BaseTableProvider {
  private final ParamBuilder paramBuilder = new ParamBuilder();

  public ProcedureListing(Catalog c, Column[] requestedColumns) throws Exception {
    super(c, requestedColumns);
  }

  @Override
  public ResultSet getResultSet() throws Exception {
    List<PropertyField> recordList = new ArrayList<PropertyField>();
    for (Database db : getCatalog().databases) {
      Procedure[] procArray;
      try {
        procArray = db.metadata.getProcedures((String) null, (String) null);
      } catch (Exception ex) {
        procArray = new Procedure[0];
        if (errorHandler != null) errorHandler.log(0, sourceName, StringUtil.getErrorMessage(ex));
      }
      for (Procedure p : procArray) {
        ProcedureParameter[] ps;
        try {
          ps = db.metadata.getProcedureParameters(null, null, p.getName());
        } catch (Exception ex) {
          ps = new ProcedureParameter[0];
          if (errorHandler != null) errorHandler.log(0, sourceName, StringUtil.getErrorMessage(ex));
        }
        paramBuilder.add(p.getName());
        paramBuilder.addAll(ps);
        recordList.add(buildProcedureRow(db, p, paramBuilder));
      }
    }
    return new StaticResultSet(name, recordList, columns);
  }

  private PropertyField buildProcedureRow(Database db, Procedure p, ParamBuilder params) throws ActionException {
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
    row.set("created", DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"));
    row.set("modified", DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"));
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
