package MelnoRa;

/**
 * Load rows from result set
 */
class RowLoader extends KeyedRowCollection
{
	/*************************************************
	 * Constructor
	 ************************************************/
	/**
	 * Create new instance for RowLoader
	 * 
	 * @param syncContext
	 */
	public RowLoader(SyncContext syncContext)
	{
		super(-99, syncContext);
	}

	/*************************************************
	 * Methods
	 ************************************************/

	@Override
	public boolean contains(CursorBase c)
	{
		return this.containsKey(c);
	}

	/**
	 * loadRows
	 * 
	 * @param rs
	 * @param syncContext
	 * @throws Exception
	 */
	public void loadRows(ResultSet rs, SyncContext syncContext) throws Exception
	{
		ColumnDefinition2[] columns = rs.getColumns();
		while (rs.next())
		{
			DataRow row = new NodeCollection();
			for (int i = 0; i < columns.length; i++)
			{
				Object value = rs.getValue(i);
				row.add(new ColumnValue(value, columns[i].getDataType(), syncContext.isReady()));
			}
			this.addRow(row);
		}
	}
}
