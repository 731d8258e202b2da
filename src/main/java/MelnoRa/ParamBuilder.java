package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** Builds a procedure's parameter list as mysql.proc gives it: "IN name type, OUT name type". */
class ParamBuilder {
    private final List<String> params = new ArrayList<String>();
    private String procedure;

    /** The procedure whose parameters are added next (the parameters are looked up by a name pattern). */
    public void add(String procedure) {
        this.procedure = procedure;
    }

    /** Adds the input and output parameters of the procedure. */
    public void addAll(ProcedureParameter[] parameters) {
        for (ProcedureParameter p : parameters) {
            if (p.getMode() != null && p.getProcedureName().equalsIgnoreCase(procedure)) {
                params.add(p.getMode() + " " + p.getName() + " "
                    + SqlTypeMapper.getColumnType(p.getDataType(), p.getLength(), Boolean.FALSE));
            }
        }
    }

    public void clear() {
        params.clear();
    }

    public String build() {
        return String.join(", ", params);
    }
}
