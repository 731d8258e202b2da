package MelnoRa;

class OracleOciDriver extends JdbcDriver {
    @Override
    public String getDriverClassName() {
        return "cdata.jdbc.oracleoci.OracleOciDriver";
    }

    @Override
    protected DatabaseDriver createInstance() {
        return new OracleOciDriver();
    }

    @Override
    public String getParameterMarker() {
        return "?";
    }
}
