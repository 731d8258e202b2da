package MelnoRa;

import java.sql.DatabaseMetaData;
import java.util.Map;

/** A parameter of a stored procedure: a row of DatabaseMetaData.getProcedureColumns. */
class ProcedureParameter {
    private final Map<String, Object> row;

    ProcedureParameter(Map<String, Object> row) {
        this.row = row;
    }

    public String getProcedureName() {
        return (String) row.get("PROCEDURE_NAME");
    }

    public String getName() {
        return (String) row.get("COLUMN_NAME");
    }

    /** IN, OUT or INOUT; null for a result column or a return value. */
    public String getMode() {
        switch (((Number) row.get("COLUMN_TYPE")).intValue()) {
            case DatabaseMetaData.procedureColumnIn:
                return "IN";
            case DatabaseMetaData.procedureColumnOut:
                return "OUT";
            case DatabaseMetaData.procedureColumnInOut:
                return "INOUT";
            default:
                return null;
        }
    }

    public int getDataType() {
        return ((Number) row.get("DATA_TYPE")).intValue();
    }

    public int getLength() {
        Object length = row.get("LENGTH");
        return length instanceof Number ? ((Number) length).intValue() : 2000;
    }
}
