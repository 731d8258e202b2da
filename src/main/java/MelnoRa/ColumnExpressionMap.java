/*
 * Holds the set of conditions that apply to each column, ordered by the sort order of a
 * SyncContext that is also passed to every ConditionSet call. The two propagate methods merge this
 * map with another one column by column and return a new map, or null when no column yields a
 * condition set. applyTableIndex stamps a table index on matching columns, and removeUnresolved
 * prunes columns whose conditions do not resolve. A map is never built empty, because the only
 * constructor stores one entry.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class ColumnExpressionMap
  extends TreeMap<ColumnRef,ConditionSet>
{
  private SyncContext comparator;
  
  public ColumnExpressionMap(ColumnRef column, ConditionSet expression, SyncContext comparator)
  {
    super(comparator.getSortOrder());
    
    put(column, expression);
    
    this.comparator = comparator;
  }
  
  public ColumnExpressionMap propagateForward(ColumnExpressionMap existing, PropagationMode mode, Cursor queryCursor)
    throws Exception
  {
    // Only these two modes are accepted; any other mode fails the assertion before anything is
    // merged.
    Check.assertTrue((mode == PropagationMode.ValuePropagation) || (mode == PropagationMode.Optimized));
    
    ColumnExpressionMap propagated = null;
    for (Iterator<ColumnRef> it = keySet().iterator(); it.hasNext();)
    {
      ColumnRef col = (ColumnRef)it.next();
      ConditionSet current = (ConditionSet)get(col);
      
      ConditionSet forward = null;
      // A column present in both maps is merged with the other map's set; a column present only
      // here is propagated against null.
      if ((existing != null) && (existing.containsKey(col))) {
        forward = (ConditionSet)existing.get(col);
      }
      forward = current.propagateForward(forward, mode, queryCursor, comparator);
      if (forward != null) {
        // The result map is created from its first entry, which is why null, not an empty map,
        // means nothing propagated.
        if (propagated == null) {
          propagated = new ColumnExpressionMap(col, forward, comparator);
        } else {
          propagated.put(col, forward);
        }
      }
    }
    // Second pass: columns found only in the other map are propagated alone, so the result covers
    // the union of both key sets.
    if (existing != null) {
      for (Iterator<ColumnRef> it = existing.keySet().iterator(); it.hasNext();)
      {
        ColumnRef col = (ColumnRef)it.next();
        if (!containsKey(col))
        {
          ConditionSet forward = (ConditionSet)existing.get(col);
          forward = forward.propagateForward(null, mode, queryCursor, comparator);
          if (forward != null) {
            if (propagated == null) {
              propagated = new ColumnExpressionMap(col, forward, comparator);
            } else {
              propagated.put(col, forward);
            }
          }
        }
      }
    }
    return propagated;
  }
  
  /**
   * Mirrors propagateForward step for step, calling propagateBackward on each ConditionSet
   * instead.
   */
  public ColumnExpressionMap propagateBackward(ColumnExpressionMap existing, PropagationMode mode, Cursor queryCursor)
    throws Exception
  {
    Check.assertTrue((mode == PropagationMode.ValuePropagation) || (mode == PropagationMode.Optimized));
    
    ColumnExpressionMap propagated = null;
    for (Iterator<ColumnRef> it = keySet().iterator(); it.hasNext();)
    {
      ColumnRef col = (ColumnRef)it.next();
      ConditionSet current = (ConditionSet)get(col);
      
      ConditionSet out = null;
      if ((existing != null) && (existing.containsKey(col))) {
        out = (ConditionSet)existing.get(col);
      }
      out = current.propagateBackward(out, mode, queryCursor, comparator);
      if (out != null) {
        if (propagated == null) {
          propagated = new ColumnExpressionMap(col, out, comparator);
        } else {
          propagated.put(col, out);
        }
      }
    }
    if (existing != null) {
      for (Iterator<ColumnRef> it = existing.keySet().iterator(); it.hasNext();)
      {
        ColumnRef col = (ColumnRef)it.next();
        if (!containsKey(col))
        {
          ConditionSet out = (ConditionSet)existing.get(col);
          out = out.propagateBackward(null, mode, queryCursor, comparator);
          if (out != null) {
            if (propagated == null) {
              propagated = new ColumnExpressionMap(col, out, comparator);
            } else {
              propagated.put(col, out);
            }
          }
        }
      }
    }
    return propagated;
  }
  
  public void applyTableIndex(TableRef2 queryStr, int tableIndex)
    throws Exception
  {
    for (Iterator<ConditionSet> itSet = values().iterator(); itSet.hasNext();)
    {
      ConditionSet conditionSet = (ConditionSet)itSet.next();
      ColumnRef targetCol = conditionSet.getTarget();
      // A column matches when its table name equals the table's alias; the target column and every
      // compared column are checked the same way.
      if (StringUtil.textEquals(targetCol.getTableName(), queryStr.getAlias())) {
        targetCol.setTableIndex(tableIndex);
      }
      for (Iterator itList = conditionSet.iterator(); itList.hasNext();)
      {
        ComparisonList list = (ComparisonList)itList.next();
        for (Iterator<Comparison> it = list.iterator(); it.hasNext();)
        {
          Comparison comparison = (Comparison)it.next();
          targetCol = comparison.getColumn();
          if (StringUtil.textEquals(targetCol.getTableName(), queryStr.getAlias())) {
            targetCol.setTableIndex(tableIndex);
          }
        }
      }
    }
  }
  
  public ColumnExpressionMap removeUnresolved(PropagationMode mode)
  {
    List<ColumnRef> unreslovedCols = null;
    for (Iterator<ColumnRef> it = keySet().iterator(); it.hasNext();)
    {
      ColumnRef col = (ColumnRef)it.next();
      ConditionSet out = (ConditionSet)get(col);
      // Empty condition sets count as resolved and are kept; only a non-empty set whose resolve
      // returns null marks its column.
      if ((out.size() > 0) && (out.resolve(mode) == null)) {
        if (unreslovedCols == null) {
          unreslovedCols = new ArrayList();
        }
        unreslovedCols.add(col);
      }
    }
    if (unreslovedCols == null) {
      return this;
    }
    // When every column is unresolved, nothing is removed and null is returned; e.g. with three
    // columns, one unresolved leaves two and returns this map, while three unresolved returns null
    // with the map unchanged.
    if (unreslovedCols.size() == size()) {
      return null;
    }
    for (Iterator<ColumnRef> it = unreslovedCols.iterator(); it.hasNext();)
    {
      ColumnRef col = (ColumnRef)it.next();
      remove(col);
    }
    return this;
  }
  
  public SyncContext getComparator()
  {
    return comparator;
  }
}
