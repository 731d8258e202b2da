/*
 * Dialect with a fixed driver identifier; copy returns a new instance carrying that same
 * identifier.
 */
package MelnoRa;

class SqlDriver extends SqlDialect {
  public SqlDriver() {
    super.setIdentifier("cdata.jdbc.sql.SQLDriver");
  }

  @Override
  public String getIdentifier() {
    return "cdata.jdbc.sql.SQLDriver";
  }

  @Override
  protected SqlDialect copy() {
    return new SqlDriver();
  }
}
