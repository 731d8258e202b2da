/*
 * SQL dialect identified by a fixed driver class name, which is set at construction and returned
 * by getIdentifier; copy builds a fresh instance.
 */
package MelnoRa;

class RedshiftDriverAdapter
  extends SqlDialect
{
  public RedshiftDriverAdapter()
  {
    super.setIdentifier("cdata.jdbc.redshift.RedshiftDriver");
  }
  
  @Override
  public String getIdentifier()
  {
    return "cdata.jdbc.redshift.RedshiftDriver";
  }
  
  @Override
  protected SqlDialect copy()
  {
    return new RedshiftDriverAdapter();
  }
}
