/*
 * load() turns the settings into a table source and keeps a schema/table pair, using the table
 * name with "*" when there is no schema; call load() before getCredentials().
 */
package MelnoRa;

final class CredentialsLoader
{
	private final Settings source;
	private StringPair credentials;
	
	public CredentialsLoader(Settings settings)
	{
		source=settings;
	}
	
	public void load() throws Exception
	{
		TableSource tsource=JoinUtil.toTableSource(source);
		if (tsource.getSchema()==null)
			credentials=new StringPair(tsource.getTable(),"*");
		else
			credentials=new StringPair(tsource.getSchema(),tsource.getTable());
	}
	public StringPair getCredentials()
	{
		return credentials;
	}
}
