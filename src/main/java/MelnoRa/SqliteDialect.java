package MelnoRa;

import java.sql.SQLException;

/**
 * Sqlite dialect
 */
class SqliteDialect extends SqlDialect
{
	/*************************************************
	 * Instance Fields
	 ************************************************/
	/**
	 * Identifier of the dialect
	 */
	private String identifier;

	/*************************************************
	 * Methods
	 ************************************************/
	/**
	 * Create new instance of SqliteDialect
	 * 
	 * @param identifier
	 */
	public SqliteDialect(String identifier)
	{
		this.identifier = identifier;
	}

	/**
	 * Get identifier of dialect
	 * 
	 * @return identifier of dialect
	 */
	@Override
	public String getIdentifier()
	{
		return identifier;
	}

	/**
	 * Check SQL quotation
	 * 
	 * @return true if quotation needed
	 */
	@Override
	public boolean isQuotable()
	{
		return true;
	}

	/**
	 * Check if alias is supported
	 * 
	 * @return true if alias supported, otherwise return false.
	 */
	@Override
	public boolean supportsAlias()
	{
		return true;
	}

	/**
	 * Get quote pattern
	 * 
	 * @return quote pattern
	 */
	@Override
	public String getQuotePattern()
	{
		return "[%s]";
	}

	/**
	 * Check if SELECT DISTINCT is supported
	 * 
	 * @return true if SELECT DISTINCT supported
	 */
	@Override
	public boolean supportsDistinct()
	{
		return true;
	}

	@Override
	public int adjustIndex(int index)
	{
		return index;
	}

	@Override
	public Object convertValue(Object value, int dataType) throws SQLException
	{
		return value;
	}

	@Override
	public String renderSql(Row row) throws Exception
	{
		SqlBuilder sqlBuilder = SqlBuilder.forDialect("Sqlite");
		sqlBuilder.applySettings(this.getSettings());
		return sqlBuilder.build(row.getNode());
	}

	@Override
	protected SqlDialect copy()
	{
		return new SqliteDialect(this.identifier);
	}

	@Override
	public DefaultValueProvider getDefaultValue()
	{
		return null;
	}

}
