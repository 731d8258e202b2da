package MelnoRa;

class RedshiftDriverAdapter
  extends JdbcDriverAdapter
{
  public RedshiftDriverAdapter()
  {
    super.setDriverClass("cdata.jdbc.redshift.RedshiftDriver");
  }
  
  @Override
  public String getDriverClass()
  {
    return "cdata.jdbc.redshift.RedshiftDriver";
  }
  
  @Override
  protected DatabaseAdapter newInstance()
  {
    return new RedshiftDriverAdapter();
  }
}
