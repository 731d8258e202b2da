/*
 * Declares the execution state that filter nodes such as NotCriterion receive in open: data
 * source, schema, bindings, timeout, request, response, tables, cursor, and factories for queries
 * and filters.
 */
package MelnoRa;

import java.util.HashSet;

public interface SyncContext {
   ExecutionContext getDataSource();

   Schema getSchema();

   ParameterList getBindings();

   int getTimeout();

   QueryVisitor getRequest();

   Response getResponse();

   Parameter getParameter(String name) throws Exception;

   TableSource getTable();

   Cursor getCursor();

   Context getContext();

   HashSet<TableSource> getTables();

   void setTables(HashSet<TableSource> tables);

   Query createQuery(boolean flag);

   Filter2 createFilter(boolean flag);

   boolean isReady();

   SortOrder getSortOrder();

   NullsFirstComparator getValueComparator();

   boolean isDirty();

   boolean isCached();

   void setReadOnly(boolean readOnly);
}
