package MelnoRa;

/**
 * Holds a WHERE condition together with what is known about the rows it matches.
 */
class WhereCondition
{
    /** Created new condition.
    * @param active  true means the condition does have Sql and all columns it references have been fetched.
    * @param sql           Sql query representing the condition. If empty, then this is 1=1.
    * @param strict        true means column combination caused by this condition cannot be converted to condition on topmost table.
    * @param matchState    whether this condition allows no rows (false), all rows (true) or some filtered rows (null).
    * @param optimizedFilter filter used to merge this condition with others, may be null.
    */
    public WhereCondition(boolean active, String sql, Boolean matchState, boolean strict, OptimizedFilter optimizedFilter)
    {
	this.active = active;
	this.sql = sql;
	if (SqlUtils.isEmpty(this.sql))
	    this.sql = "1=1";

	this.matchState = matchState;
	this.strict = strict;
	this.optimizedFilter = optimizedFilter;
    }

    private static String combine(WhereCondition one, WhereCondition two, String joinWith)
    {
	String oneStr = one.isActive() ? one.getSql() : "1=1";
	String twoStr = two.isActive() ? two.getSql() : "1=1";
	return "(" + oneStr + joinWith + twoStr + ")";
    }

    private Boolean matchState;

    /** Whether this condition allows no rows (false), all rows (true)
    * or some filtered rows (null).
    */
    public Boolean getMatchState()
    {
	return matchState;
    }

    private String sql;
    public String getSql()
    {
	return sql;
    }

    private boolean active;
    /** @return true means the condition does have Sql and all columns it references have been fetched. */
    public boolean isActive()
    {
	return active;
    }

    public boolean isUnknown()
    {
	return matchState == null;
    }

    public boolean isFalse()
    {
	return matchState != null && matchState.equals(false);
    }

    public boolean isTrue()
    {
	return matchState != null && matchState.equals(true);
    }

    private boolean strict;
    /** @return true means column combination caused by this condition cannot be converted to condition on topmost table. */
    public boolean isStrict()
    {
	return strict;
    }

    private OptimizedFilter optimizedFilter;

    public WhereCondition andWith(WhereCondition other, SyncContext ctx) throws Exception
    {
	// TRUE AND x => x; FALSE AND x => FALSE
	Boolean resultMatchState = null;
	if (isTrue())
        {
	    if (other.isUnknown())
		return other;
	    resultMatchState = other.matchState;
	}
	else if (other.isTrue())
	{
	    if (this.isUnknown())
		return this;
	    resultMatchState = this.matchState;
	}
	else if (isFalse() || other.isFalse()) // either is false
	{
	    resultMatchState = false;
	}

	boolean resultActive = isActive() && other.isActive();
        boolean resultStrict = this.strict || other.strict;
	OptimizedFilter resultOptimizedFilter = null;
	if (resultMatchState == null && resultActive && optimizedFilter != null && other.optimizedFilter != null)
	{
	    if (optimizedFilter.canCombineWith(other.optimizedFilter))
	    {
		resultOptimizedFilter = optimizedFilter.optimize(other.optimizedFilter, PropagationMode.ValuePropagation, ctx.getCursor(), ctx);
	    }
        }

	String resultSql = null;
	if (resultOptimizedFilter != null)
	{
	    if (resultOptimizedFilter.isEmpty())
	    {
		resultMatchState = false;
		if (DebugLog.enabled)
		    DebugLog.log("!!! WHERE optimization got empty filter !!!");
	    }
	    else
	    {
		resultSql = "(" + resultOptimizedFilter.getSql() + ")";
		if (DebugLog.enabled && resultSql != null)
                {
		    String oneStr = getSql();
		    String twoStr = other.getSql();
		    if (!SqlUtils.contains(resultSql, "((" + oneStr + ") AND (" + twoStr + "))")
			&& !SqlUtils.contains(resultSql, "((" + twoStr + ") AND (" + oneStr + "))"))
			DebugLog.log("!!! WHERE optimization created new filter '" + resultSql + "' !!!");
		}
	    }
	}
	if (resultSql == null)
	{
	    resultSql = combine(this, other, " AND ");
        }
	return new WhereCondition(resultActive, resultSql, resultMatchState, resultStrict, resultOptimizedFilter);
    }

    /** CAUTION: returns null if either condition is strict, unless treatCostraintAsOk is set.
    */
    public WhereCondition orWith(WhereCondition other, boolean treatCostraintAsOk)
    {
	if (!treatCostraintAsOk && (strict || other.strict))
	    return null;

	// FALSE OR x => x; TRUE OR x => TRUE
	Boolean resultMatchState = null;
	if (isFalse())
        {
	    if (other.isUnknown())
		return other;
	    resultMatchState = other.getMatchState();
	}
	else if (other.isFalse())
	{
	    if (isUnknown())
		return this;
	    resultMatchState = this.getMatchState();
	}
	else if (isTrue() || other.isTrue())
	{
	    resultMatchState = true;
	}

	boolean resultActive = isActive() && other.isActive();
        boolean resultStrict = false;
	String resultSql = combine(this, other, " OR ");
	return new WhereCondition(resultActive, resultSql, resultMatchState, resultStrict, null);
    }

    public WhereCondition negate()
    {
	sql = sql == null ? null : "NOT (" + sql + ")";
	if (!isActive())
        {
	    matchState = true;
	}
	else if (isTrue())
	{
	    matchState = false;
	}
	else if (isFalse())
	{
	    matchState = true;
	}

	return this;
    }
}
