package MelnoRa;

import java.util.Map;

/** A stored procedure of the schema: a row of DatabaseMetaData.getProcedures. */
class Procedure {
    private final Map<String, Object> row;

    Procedure(Map<String, Object> row) {
        this.row = row;
    }

    public String getName() {
        return (String) row.get("PROCEDURE_NAME");
    }

    public String getComment() {
        return (String) row.get("REMARKS");
    }
}
