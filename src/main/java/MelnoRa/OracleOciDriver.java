/*
 * A SQL dialect with a fixed driver class name as identifier, fresh-instance copies and
 * question-mark parameters.
 */
package MelnoRa;

class OracleOciDriver extends SqlDialect {
    @Override
    public String getIdentifier() {
        return "cdata.jdbc.oracleoci.OracleOciDriver";
    }

    @Override
    protected SqlDialect copy() {
        return new OracleOciDriver();
    }

    @Override
    public String getParameterMarker() {
        return "?";
    }
}
