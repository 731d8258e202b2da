/*
 * Dialect bound to one fixed driver identifier, which the constructor sets and getIdentifier
 * returns; copy() gives a fresh instance.
 */
package MelnoRa;

class PostgresDriver extends SqlDialect 
{
	public PostgresDriver()
	{
		super();
		super.setIdentifier("cdata.jdbc.postgresql.PostgreSQLDriver");
	}
	
	@Override
	public String getIdentifier()
	{
		return "cdata.jdbc.postgresql.PostgreSQLDriver";
	}

	@Override
	protected SqlDialect copy()
	{
		return new PostgresDriver();
	}
}
