/*
 * Groups columns that ON conditions make equal across a list of joined tables. The constructor
 * walks each table and, recursively, the table it joins, asking the resolver for that table's
 * column conditions. Each column, and each non-literal column compared with it by EQUAL, is linked
 * into a PropagationCriteria. That criteria is then consolidated and kept as the result, or null
 * when nothing was linked.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class PropagationList
  extends ArrayList<ColumnExpressionMap>
{
  private PropagationCriteria result;
  
  public PropagationList(List<TableRef2> joinTables, ExpressionResolver resolver, Cursor queryCursor)
    throws Exception
  {
    buildPropagation(joinTables, resolver, queryCursor);
  }
  
  private PropagationCriteria collectCriteria(TableRef2 table, ExpressionResolver resolver, Cursor queryCursor, PropagationCriteria result)
    throws Exception
  {
    if (table.hasJoin())
    {
      TableRef2 join = table.getJoin().getTable();
      

      // The joined table is visited first, so its links are added before those of this table.
      result = collectCriteria(join, resolver, queryCursor, result);
      

    }
    ColumnExpressionMap out = resolver.getColumnExpressions(table, -1, PropagationMode.ValuePropagation, queryCursor);
    if (out == null) {
      return result;
    }
    for (Iterator<ColumnRef> it = out.keySet().iterator(); it.hasNext();)
    {
      ColumnRef col = (ColumnRef)it.next();
      if (result == null) {
        result = new PropagationCriteria();
      }
      result.link(col, col);
      
      ConditionSet set = (ConditionSet)out.get(col);
      for (Iterator itList = set.iterator(); itList.hasNext();)
      {
        ComparisonList list = (ComparisonList)itList.next();
        for (Iterator<Comparison> itb = list.iterator(); itb.hasNext();)
        {
          Comparison comparison = (Comparison)itb.next();
          ColumnRef other = comparison.getColumn();
          // Literals, non-equality operators and comparisons of a column with itself are skipped;
          // e.g. a.x = b.y links b.y with a.x, while a.x > b.y links nothing.
          if ((!other.isLiteral()) && 
            (comparison.getOperator().equals(CompareOp.EQUAL)) && 
            (col.compareWith(other) != 0)) {
            result.link(other, col);
          }
        }
      }
    }
    return result;
  }
  
  private void buildPropagation(List<TableRef2> tables, ExpressionResolver resolver, Cursor queryCursor)
    throws Exception
  {
    // When this static flag is set, no criteria are built and getResult stays null.
    if (HubspotTracer.skipPropagation) {
      return;
    }
    PropagationCriteria criteria = null;
    for (Iterator<TableRef2> it = tables.iterator(); it.hasNext();)
    {
      TableRef2 table = (TableRef2)it.next();
      criteria = collectCriteria(table, resolver, queryCursor, criteria);
    }
    if (criteria != null)
    {
      criteria.consolidate();
      if (DebugLog.enabled)
      {
        if (criteria.size() > 0) {
          System.out.println("ON criteria propagation (equal source columns) -->>");
        }
        for (HashSet set : criteria)
        {
          StringBuilder builder = new StringBuilder();
          for (ColumnRef col : (HashSet<ColumnRef>) set)
          {
            builder.append(col.getTableName()).append(".").append(col.getColumn().getName()).append(" : ");
          }
          System.out.println(builder);
        }
      }
    }
    // An empty criteria becomes null, so callers need only test for null.
    result = ((criteria == null) || (criteria.size() == 0) ? null : criteria);
  }
  
  public PropagationCriteria getResult()
  {
    return result;
  }
}
