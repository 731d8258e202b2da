/*
 * Static checks over parsed query trees. They test whether select expressions contain aggregate or
 * scalar functions, whether a query reads several tables or is a scalar aggregate, and whether
 * restricted and joined table sources and their join conditions are pushable. Expression checks
 * recurse only through function-call arguments. Source checks recurse along the join and
 * restricted-source links of each TableSource.
 */
package MelnoRa;

class NormalizationUtil
{
  public static boolean containsAggregateFunction(ExpressionList<Expression2> expList)
  {
    for (Expression2 exp : expList) {
      if (containsAggregateFunction(exp)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only FunctionCall nodes are inspected; any other expression returns false without its children
   * being examined. An aggregate name returns true at once; otherwise each argument is searched,
   * so a scalar call wrapping MAX(x) is true.
   */
  public static boolean containsAggregateFunction(Expression exp)
  {
    if ((exp instanceof FunctionCall))
    {
      FunctionCall func = (FunctionCall)exp;
      ExpressionList argExp = func.getArguments();

      if (!AggregateFunctions.isAggregate(func.getName())) {
        for (Object arg : argExp) {
          if (containsAggregateFunction((Expression)arg)) {
            return true;
          }
        }
      }
      else {
        return true;
      }
    }
    return false;
  }
  public static boolean containsScalarFunction(ExpressionList<Expression2> expList) {
    for (Expression2 exp : expList) {
      if (containsScalarFunction(exp)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same walk as the aggregate check but tests names with FunctionNames.isScalarFunction, so an
   * outer scalar call returns true without its arguments being looked at.
   */
  public static boolean containsScalarFunction(Expression exp)
  {
    if ((exp instanceof FunctionCall))
    {
      FunctionCall func = (FunctionCall)exp;
      ExpressionList argExp = func.getArguments();

      if (!FunctionNames.isScalarFunction(func.getName())) {
        for (Object arg : argExp) {
          if (containsScalarFunction((Expression)arg)) {
            return true;
          }
        }
      }
      else {
        return true;
      }
    }
    return false;
  }

  /**
   * Only a SelectQuery naming more than one table counts; any other QuerySpec returns false.
   */
  protected static boolean isMultiTableQuery(QuerySpec spec)
  {
    if ((spec instanceof SelectQuery)) {
      SelectQuery selectQuery = (SelectQuery)spec;
      if (selectQuery.getTables().size() > 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * True only when there is no GROUP BY, no SUM, COUNT or COUNT_BIG column, at least one column
   * marked unknown and none marked as a function. For example, MAX(1) marks unknown and yields
   * true, whereas MAX(price) marks function and yields false. Non-aggregate function calls set
   * neither flag.
   */
  protected static boolean isScalarAggregateQuery(QuerySpec spec) {
    if (spec.getGroupBy().size() > 0) {
      return false;
    }

    boolean hasFunctions = false;
    boolean hasUnknowns = false;
    for (Expression2 col : spec.getColumns()) {
      if ((col instanceof FunctionCall))
      {
        FunctionCall func = (FunctionCall)col;
        String functionName = func.getName();
        if ((StringUtil.isEqual("SUM", StringUtil.upperCase(functionName))) || 
          (StringUtil.isEqual("COUNT", StringUtil.upperCase(functionName))) || 
          (StringUtil.isEqual("COUNT_BIG", StringUtil.upperCase(functionName))))
        {
          return false;
        }

        if (AggregateFunctions.isAggregate(functionName))
        {
          // Only the first argument decides: a literal marks the column unknown, anything else
          // marks it a function.
          if ((func.getArguments().get(0) instanceof Literal))
            hasUnknowns = true;
          else {
            hasFunctions = true;
          }
        }
      } else {
        if ((col instanceof ColumnPair))
        {
          // A bare column counts as unknown only when the query has no table or uses
          // NO_TABLE_QUERY_TABLE; a column of a real table sets neither flag.
          if ((null == spec.getTable()) || 
            (StringUtil.isEqual("NO_TABLE_QUERY_TABLE", spec.getTableName())))
            hasUnknowns = true;
        }
        else {
          hasFunctions = true;
        }
      }
    }
    return (!hasFunctions) && (hasUnknowns);
  }
  /**
   * A restricted source is pushable at once, and a joined one is pushable if the source it joins
   * to is, checked recursively; a plain table is not.
   */
  protected static boolean isPushableSource(TableSource source) {
    boolean isPushable = false;
    if (source.isRestricted())
      isPushable = true;
    else if (source.isJoined())
      isPushable = isPushableSource(source.getJoin().getSource());
    return isPushable;
  }

  /**
   * Checks the restricted chain first, then the join link. The condition must be absent or pass
   * matchesJoinColumns between the last source of the left chain and the unwrapped right source. A
   * right source that is itself joined must use the same join type. The check then recurses into
   * the right source.
   */
  protected static boolean isAssociationPushable(TableSource source) {
    boolean isPushable = true;
    if (source.isRestricted()) {
      isPushable = isAssociationPushable(source.getRestrictedSource());
    }
    if (isPushable) {
      if (source.isJoined())
      {
        JoinSource join = source.getJoin();
        TableSource leftSource = source;
        if (source.isRestricted()) {
          leftSource = unwrapJoinedTable(source.getRestrictedSource());
        }
        TableSource rightSource = unwrapRestrictedTable(join.getSource());
        boolean supportedjoinCond = (matchesJoinColumns(join.getCondition(), leftSource, rightSource)) || (null == join.getCondition());
        boolean supportedCrossjoin = rightSource.isJoined() ? join.getJoinType() == rightSource.getJoin().getJoinType() : true;
        isPushable = (supportedjoinCond) && (supportedCrossjoin);
        if (isPushable)
          isPushable = isAssociationPushable(rightSource);
      } else {
        isPushable = true;
      }
    }
    return isPushable;
  }

  /**
   * Accepts only ListQuery conditions that JoinBuilder supports, then requires the two ColumnPair
   * sides to refer to the left and right sources in either order, matched by alias or by table
   * name.
   */
  protected static boolean matchesJoinColumns(Condition condition, TableSource leftSource, TableSource rightSource)
  {
    boolean isPushable = false;
    if ((condition instanceof ListQuery))
    {
      if (!JoinBuilder.isSupportedJoinCondition(condition)) {
        return false;
      }

      ListQuery listQuery = (ListQuery)condition;
      ColumnPair pairLeft = (ColumnPair)listQuery.getLeft();
      ColumnPair pairRight = (ColumnPair)listQuery.getRight();

      boolean condColTable = (StringUtil.isEqual(leftSource.getAlias(), pairLeft.getTableAlias())) && 
        (StringUtil.isEqual(rightSource.getAlias(), pairRight.getTableAlias()));

      boolean condColTableInv = (StringUtil.isEqual(leftSource.getAlias(), pairRight.getTableAlias())) && 
        (
        (StringUtil.isEqual(rightSource.getAlias(), pairLeft.getTableAlias())));

      boolean condColOrTable = (StringUtil.isEqual(leftSource.getTableName(), pairLeft.getTable().getTableName())) && 
        (
        (StringUtil.isEqual(rightSource.getTableName(), pairRight.getTable().getTableName())));

      boolean condColOrTableInv = (StringUtil.isEqual(leftSource.getTableName(), pairRight.getTable().getTableName())) && 
        (
        (StringUtil.isEqual(rightSource.getTableName(), pairLeft.getTable().getTableName())));

      isPushable = (condColTable) || (condColTableInv) || (condColOrTable) || (condColOrTableInv);
    }

    return isPushable;
  }

  /**
   * A null join is pushable; otherwise every condition along the chain must pass
   * JoinBuilder.isSupportedJoinCondition, followed through join.getSource().getJoin().
   */
  protected static boolean isPushableJoin(JoinSource join)
  {
    boolean isPushable = true;
    if (join != null)
    {
      isPushable = JoinBuilder.isSupportedJoinCondition(join.getCondition());

      if (isPushable) {
        isPushable = isPushableJoin(join.getSource().getJoin());
      }
    }

    return isPushable;
  }

  // follows the join chain down to its last source
  private static TableSource unwrapJoinedTable(TableSource source)
  {
    TableSource returnSource = source;
    if (source.isJoined()) {
      returnSource = unwrapJoinedTable(source.getJoin().getSource());
    }
    return returnSource;
  }

  // follows nested restricted sources down to the innermost one
  private static TableSource unwrapRestrictedTable(TableSource source)
  {
    TableSource returnSource = source;
    if (source.isRestricted()) {
      returnSource = unwrapRestrictedTable(source.getRestrictedSource());
    }
    return returnSource;
  }
}
