/*
 * Rewrites a SELECT by removing its ORDER BY and wrapping it in an outer query under a generated
 * alias, which reapplies that ordering. Statements that are not SELECTs give null. A filter stays
 * in the inner query only when there is no Offset option; otherwise it moves to the outer query. A
 * plain select over a buffered RelationPart with no filter is wrapped immediately, and its
 * ordering is registered with the context. isEnabled returns false.
 */
package MelnoRa;

class AggregateRewriter
  extends OrderByPushdownRule
{
  /**
   * Recursive: true if this call's name is an aggregate or any nested function-call argument
   * contains one; arguments that are not function calls are not inspected.
   */
  private static boolean containsAggregate(FunctionCall clause)
  {
    if (AggregateFunctions.isAggregate(clause.getName())) {
      return true;
    }
    for (Expression e : clause.getArguments()) {
      if (((e instanceof FunctionCall)) && (containsAggregate((FunctionCall)e))) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Only function-call columns are checked, so an empty list or one with no calls gives true.
   */
  private static boolean noneContainAggregate(ExpressionList<Expression2> columns)
  {
    for (Expression2 e : columns) {
      if (((e instanceof FunctionCall)) && (containsAggregate((FunctionCall)e))) {
        return false;
      }
    }
    return true;
  }
  
  public AggregateRewriter(QueryVisitor visitor)
  {
    super(visitor);
  }
  
  @Override
  public boolean isEnabled()
  {
    return false;
  }
  
  @Override
  protected QueryNode rewrite(QueryVisitor visitor, ExecutionContext context)
    throws Exception
  {
    SqlNode parent = visitor.getStatement();
    // Only SELECT statements are rewritten; null is returned for anything else.
    if (!(parent instanceof SelectQuery)) {
      return null;
    }
    SelectQuery select = (SelectQuery)visitor.getStatement().clone();
    
    Expression expFilter = select.getFilter();
    
    NodeList<SortSpec> expOrderBy = select.getOrderBy();
    // The filter stays in the inner query only when one exists and no Offset option is set; e.g.
    // WHERE present with Offset set gives false, and the filter moves outward.
    boolean needBuffering = expFilter != null;
    needBuffering = (needBuffering) && (visitor.getOption(JoinKind.Offset) == null);
    // The ordering is removed from the inner select and handed to wrapQuery below as expOrderBy.
    select.setOrderBy((NodeList<SortSpec>) null);
    if (!needBuffering)
    {
      select.setFilter((Expression) null);
      Object ref = visitor.lookup(parent.getTableName());
      // only a plain select without grouping, joins or aggregates can be wrapped directly
      boolean hasExpr = ((ref instanceof RelationPart)) && 
        (!select.isDistinct()) && 
        (expFilter == null) && 
        ((select.getGroupBy() == null) || (select.getGroupBy().size() == 0)) && (
        (select.getJoins() == null) || (select.getJoins().size() == 0)) && 
        (select.getHaving() == null) && (select.getUnion() == null);
      
      // Because hasExpr also requires expFilter == null, immediate wrapping happens only for
      // statements that had no filter at all.
      hasExpr = (hasExpr) && (noneContainAggregate(select.getColumns()));
      if ((ref instanceof RelationPart))
      {
        RelationPart relationPart = (RelationPart)ref;
        if ((relationPart.isBuffered()) && (hasExpr))
        {
          select = new WrappedSelectQuery(select, true, WrappedSelectQuery.Mode.Immediate);
          context.registerOrderBy(select.getTableName(), (NodeList<SortSpec>)expOrderBy.clone());
        }
      }
    }
    // The alias comes from uniqueName with a fixed seed string.
    String alias = uniqueName("mq1234567890");
    
    SelectQuery query = wrapQuery(select, alias, expOrderBy);
    if (!needBuffering) {
      // Here the filter set aside earlier is applied to the outer query instead of the inner one.
      query.setFilter(expFilter);
    }
    return query;
  }
}
