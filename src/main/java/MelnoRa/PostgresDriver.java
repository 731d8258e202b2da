package MelnoRa;

class PostgresDriver extends DriverBase 
{
	public PostgresDriver()
	{
		super();
		super.setDriverName("cdata.jdbc.postgresql.PostgreSQLDriver");
	}
	
	@Override
	public String getDriverName()
	{
		return "cdata.jdbc.postgresql.PostgreSQLDriver";
	}

	@Override
	protected DriverInfo createInstance()
	{
		return new PostgresDriver();
	}
}
