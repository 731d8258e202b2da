package MelnoRa;

class SqlDriver extends BaseDriver {
  public SqlDriver() {
    super.setClassName("cdata.jdbc.sql.SQLDriver");
  }

  @Override
  public String getClassName() {
    return "cdata.jdbc.sql.SQLDriver";
  }

  @Override
  protected Driver createInstance() {
    return new SqlDriver();
  }
}
