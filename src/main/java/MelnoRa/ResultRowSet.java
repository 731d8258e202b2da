/*
 * Holds distinct result rows as a set, builds each row from a ResultSet's current values, and
 * reports whether adding a row changed the set.
 */
package MelnoRa;

import java.util.HashSet;
import java.util.Iterator;

class ResultRowSet extends HashSet<RowCollection> {
  private SyncContext context;
  
  public ResultRowSet(SyncContext context) {
    this.context = context;
  }
  
  private ResultRow buildRow(ResultSet result, int[] colOrders) throws Exception {
    ColumnDefinition2[] colDefs = result.getColumns();
    ResultRow row = new ResultRow(this.context);

    if (colOrders == null) row.ensureCapacity(colDefs.length);
    for (int i=0; i < colDefs.length; i++) {
      // A flag of 0 drops that column, and columns past the flag array are kept; e.g. flags {1,0}
      // over three columns keep columns 0 and 2.
      if (colOrders == null || i >= colOrders.length || colOrders[i] != 0) {
        row.addValue(new ColumnValue(result.getValue(i), colDefs[i].getDataType(), context.isReady()));
      }
    }
    return row;
  }
  
  private boolean addRow(ResultRow row) {
    int addPos = size();
    add(row);
    // The size grows only when no equal row exists, so a duplicate returns false.
    return addPos < size();
  }
  
  RowCollection fetchRow(ResultSet result) throws Exception {
    return buildRow(result, null);
  }
  
  RowCollection fetchRowWithFlags(ResultSet result, int[] colFlags) throws Exception {
    ResultRow row = buildRow(result, colFlags);
    if (addRow(row)) {
      // Duplicates are judged on the flagged columns only, but a new row is returned rebuilt with
      // every column; a duplicate returns null.
      return colFlags == null ? row : buildRow(result, null);
    }
    return null;
  }
  
  boolean addRows(RowCollection coll) {
    ResultRow nestedRow;
    if (coll instanceof ResultRow) {
      nestedRow = (ResultRow)coll;
    } else {
      nestedRow = new ResultRow(this.context);
      for (Iterator iter = coll.iterator(); iter.hasNext();) {
        CursorBase col = (CursorBase)iter.next();
        nestedRow.add(col);
    	}
    }

    return addRow(nestedRow);
  }
}
