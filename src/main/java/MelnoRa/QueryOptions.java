/*
 * Holds query names, two flags, a config and four filter fill states; resetFilters returns path,
 * where, order and limit to Empty.
 */
package MelnoRa;

class QueryOptions
{
	public String[] names;
	public boolean flagB;
	public boolean flagC;
	public QueryConfig config;
	public FillState pathFilter = FillState.Empty;
	public FillState whereFilter = FillState.Empty;
	public FillState orderFilter = FillState.Empty;
	public FillState limitFilter = FillState.Empty;

	public void resetFilters() {
		pathFilter = FillState.Empty;
		whereFilter = FillState.Empty;
		orderFilter = FillState.Empty;
		limitFilter = FillState.Empty;
	}
}
