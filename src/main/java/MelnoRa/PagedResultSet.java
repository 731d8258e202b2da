/*
 * Base for row sources that read a result one page at a time; subclasses fetch pages with
 * fetchRows and report paging through hasMorePages and getNextPageToken. getRows fetches on its
 * first call and caches the list until reset. Along the way it turns not-found errors into an
 * empty result, skips empty pages, separates leading schema rows, builds column metadata for paged
 * queries and trims the rows by the page-size mode. Each instance registers itself in the request
 * context as its page provider when constructed.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public abstract class PagedResultSet implements RowSource, PageProvider {
   protected Session session;
   protected ConnectionSettings connectionSettings;
   protected Hashtable parameters;
   protected ConfigContext request;
   protected Object source;
   protected ResultCallback callback;
   protected Cache cache;
   protected int pageSize;
   protected int pageIndex;
   protected long startTime;
   protected long lastFetchTime;
   protected Exception error;
   protected boolean finished;
   protected List<PropertyField> rows;
   protected List<PropertyField> schemaRows;
   protected ColumnList tableMeta;
   protected LinkedList<String> queue;

   /**
    * Storing itself under pageprovider lets code that holds only the request context reach this
    * result set.
    */
   protected PagedResultSet(Session session, ConnectionSettings connection, ConfigContext request, Hashtable parameters, ResultCallback callback, Cache cache, Object source, int pageSize) throws ActionException {
      this.session = session;
      this.connectionSettings = connection;
      this.parameters = parameters;
      this.callback = callback;
      this.cache = cache;
      this.pageSize = pageSize;
      this.request = request;
      this.source = source;
      this.finished = false;
      this.lastFetchTime = System.currentTimeMillis();
      this.queue = new LinkedList();
      this.request.set("pageprovider", this);
   }

   @Override
   public List<PropertyField> getSchemaRows() throws Exception {
      return this.schemaRows;
   }

   @Override
   public ColumnList getTableMeta() throws Exception {
      return this.tableMeta;
   }

   /**
    * The first call fetches and caches the rows. Later calls return the cached list without
    * fetching, but only while it is non-null; under first-only mode with no rows it stays null.
    */
   @Override
   public List<PropertyField> getRows() throws Exception {
      List result = null;
      if (this.rows != null) {
         return this.rows;
      } else {
         Object initialResult = null;

         try {
            result = this.fetchRows();
         } catch (ActionException ex) {
            // A not-found error becomes an empty result kept in error, unless the
            // ThrowsKeyNotFound setting is true; any other ActionException is rethrown.
            if (!StringUtil.isInstanceOf(ex, NotFoundException.class) || this.connectionSettings.getBoolean("ThrowsKeyNotFound", false)) {
               throw ex;
            }

            result = new ArrayList();
            this.error = ex;
         }

         // When a subclass marked the result finished during the first fetch, empty pages are
         // skipped until one has rows or no page is left, with no schema or page-size handling.
         if (this.finished) {
            while((result == null || result.size() == 0) && this.hasMorePages()) {
               result = this.fetchRows();
            }

            this.rows = result;
         } else {
            // Each pass handles the current page: a page with rows ends the loop, an empty one
            // leads to the next page, and the loop also ends when no page is left.
            while(!this.finished) {
               if (QueryLogger.isPaged(this.cache, this.connectionSettings)) {
                  TableRef2 ref = null;
                  // The table reference comes from the statement's FROM, else from the SpName
                  // option, else a DUMMY placeholder.
                  if (this.cache.getStatement().getFrom() == null) {
                     ref = (TableRef2)this.cache.getOptions().get("SpName");
                  } else {
                     ref = this.cache.getStatement().getFrom();
                  }

                  if (ref == null) {
                     ref = new TableRef2("DUMMY");
                  }

                  // Column metadata is built only when no row is flagged as a schema row.
                  if (this.hasSchemaRows(result)) {
                     this.tableMeta = null;
                  } else {
                     this.tableMeta = this.buildTableMeta(ref.getSchema(), ref.getTableName(), ref.getItemType(), result);
                  }

                  // An empty mode keeps no rows; first-only keeps just the first row and leaves
                  // rows unset for an empty page.
                  if (ResultModes.isEmpty(this.pageSize)) {
                     this.rows = new ArrayList();
                  } else if (ResultModes.isFirstOnly(this.pageSize)) {
                     if (result != null && result.size() > 0) {
                        List firstRow = new ArrayList();
                        firstRow.add(result.get(0));
                        this.rows = firstRow;
                     }
                  } else {
                     this.rows = result;
                  }
               } else if (this.hasSchemaRows(result)) {
                  // Leading rows flagged as schema rows are kept apart from the data rows.
                  boolean inSchemaHeader = true;
                  this.schemaRows = new ArrayList();
                  List dataRows = new ArrayList();

                  for(int i = 0; i < result.size(); ++i) {
                     PropertyField row = (PropertyField)result.get(i);
                     // Only schema rows before the first data row that follows a schema row are
                     // kept apart. [S, S, D, S] gives schema [S, S] and data [D, S]; [D, S] gives
                     // schema [S] and data [D], since no schema row had been seen when D arrived.
                     if (inSchemaHeader && row.getPropertyValue("@isschema") != null) {
                        this.schemaRows.add(row);
                     } else {
                        if (this.schemaRows.size() > 0) {
                           inSchemaHeader = false;
                        }

                        dataRows.add(row);
                     }
                  }

                  if (ResultModes.isEmpty(this.pageSize)) {
                     this.rows = new ArrayList();
                  } else if (ResultModes.isFirstOnly(this.pageSize)) {
                     if (dataRows != null && dataRows.size() > 0) {
                        List firstRow = new ArrayList();
                        firstRow.add(dataRows.get(0));
                        this.rows = firstRow;
                     }
                  } else {
                     this.rows = dataRows;
                  }
               } else if (ResultModes.isEmpty(this.pageSize)) {
                  this.rows = new ArrayList();
               } else if (ResultModes.isFirstOnly(this.pageSize)) {
                  if (result != null && result.size() > 0) {
                     List firstRow = new ArrayList();
                     firstRow.add(result.get(0));
                     this.rows = firstRow;
                  }
               } else {
                  this.rows = result;
               }

               if (result != null && result.size() > 0) {
                  // The loop ends after any page with rows, even when the page-size mode kept none
                  // of them.
                  this.finished = true;
                  continue;
               }

               if (this.hasMorePages()) {
                  result = this.fetchRows();
                  continue;
               }

               this.finished = true;
            }
         }

         return this.rows;
      }
   }

   @Override
   public abstract boolean hasMorePages() throws Exception;

   @Override
   public abstract String getNextPageToken() throws Exception;

   protected abstract List<PropertyField> fetchRows() throws Exception;

   /**
    * Parses the whole response and throws its first error; the records are not returned.
    */
   protected static void runQuery(ConnectionSettings settings, ResponseSource input) throws Exception {
      ResultHandler handler = new ResultHandler(settings, input);
      handler.parse();
      List errors = handler.getErrors();
      if (errors.size() > 0) {
         throw (RetryException)errors.get(0);
      }
   }

   /**
    * Does not call parse itself; it returns the records the handler holds unless an error was
    * recorded.
    */
   protected List<PropertyField> collectRows(ResultHandler handler) throws Exception {
      List records = handler.getRecords();
      List errors = handler.getErrors();
      if (errors.size() > 0) {
         throw (RetryException)errors.get(0);
      } else {
         return records;
      }
   }

   /**
    * The copy is shallow: keys and values are shared with the source, and a null source gives an
    * empty table.
    */
   protected static Hashtable copyTable(Hashtable source) {
      if (source == null) {
         return new Hashtable();
      } else {
         Hashtable result = new Hashtable();
         Enumeration keys = source.keys();

         while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            result.put(key, source.get(key));
         }

         return result;
      }
   }

   /**
    * Drops the cached rows and clears any state store in the request, so the next getRows fetches
    * again; finished is left as it was.
    */
   @Override
   public void reset() throws Exception {
      if (this.rows != null) {
         this.rows = null;
      }

      StateStore store = (StateStore)this.request.get("statestore");
      if (store != null) {
         store.clear();
      }

   }

   @Override
   public abstract void setQuery(String query);

   @Override
   public Exception getError() {
      return this.error;
   }

   protected boolean hasSchemaRows(List<PropertyField> rows) {
      if (rows != null && rows.size() > 0) {
         for(int i = 0; i < rows.size(); ++i) {
            PropertyField row = rows.get(i);

            try {
               if (row.getPropertyValue("@isschema") != null) {
                  return true;
               }
            } catch (ActionException ignored) {
            }
         }
      }

      return false;
   }

   /**
    * Starts with the connection's metadata entries whose type equals 6, then adds string columns
    * of size 2000 for names found in the rows; schema and table fall back to the connection's
    * defaults when null. A field map on the first row supplies its sorted keys. Without one, each
    * row's names are used, and a field present more than once adds a group column name# plus one
    * indexed column per occurrence, unless legacy mode keeps a single plain column. rows@next and
    * names already listed are skipped.
    */
   private ColumnList buildTableMeta(String schema, String table, String itemType, List<PropertyField> rows) throws Exception {
      ColumnList fields = null;
      TableMetaResult tableMeta = this.connectionSettings.getMetadata(schema, table, itemType);
      List results = new ArrayList();
      List labels = new ArrayList();
      if (tableMeta.size() > 0) {
         for(int i = 0; i < tableMeta.size(); ++i) {
            if (tableMeta.getType(i) == 6) {
               String fieldName = tableMeta.getName(i);
               String tableName = tableMeta.getTable(i);
               String schemaName = tableMeta.getSchema(i);
               String columnLabel = tableMeta.getLabel(i);
               int precision = tableMeta.getPrecision(i);
               int scale = tableMeta.getScale(i);
               String strType = FilterUtils.typeName(tableMeta.getDataType(i));
               results.add(FilterUtils.createColumn(schemaName, tableName, itemType, columnLabel, precision + "", results.size(), strType, false, true, null, "", "", "", false, null, false));
               labels.add(columnLabel);
            }
         }
      }

      String defaultSchema = schema;
      if (defaultSchema == null) {
         defaultSchema = this.connectionSettings.getDefaultSchema();
      }

      String defaultTable = table;
      if (defaultTable == null) {
         defaultTable = this.connectionSettings.getDefaultTable();
      }

      int position = 0;
      HashMap fieldMap = null;
      if (rows != null && rows.size() > 0 && ((FieldOptions)rows.get(0)).hasFieldMap()) {
         fieldMap = ((FieldOptions)rows.get(0)).getFieldMap();
      }

      if (fieldMap != null) {
         ValueMap valueMap = new ValueMap(fieldMap);
         valueMap.sortKeys();

         for(int i = 0; i < valueMap.size(); ++i) {
            String fieldName = (String)valueMap.keyAt(i);
            if (!this.containsName(labels, fieldName)) {
               results.add(FilterUtils.createColumn(defaultSchema, defaultTable, itemType, (String)valueMap.keyAt(i), "2000", position++, "string", false, true, null, "", "", "", false, null, false));
               labels.add(fieldName);
            }
         }
      } else {
         for (PropertyField row : rows) {
            String[] keys = row.getNames();

            for(int i = 0; i < keys.length; ++i) {
               String fieldName = keys[i];
               int indexCount = fieldMap == null ? row.getCount(fieldName) : 1;
               if (this.connectionSettings.isLegacyMode()) {
                  indexCount = indexCount > 0 ? 1 : 0;
               }

               if (indexCount > 1) {
                  String groupName = fieldName + "#";
                  if (!this.containsName(labels, groupName)) {
                     results.add(FilterUtils.createColumn(defaultSchema, defaultTable, itemType, groupName, "2000", position++, "string", false, true, null, "", "", "", false, null, false));
                     labels.add(groupName);
                  }
               }

               for(int idx = 0; idx < indexCount; ++idx) {
                  String columnName = indexCount > 1 ? fieldName + "#" + StringUtil.indexSuffix(idx + 1) : fieldName;
                  if (!StringUtil.isEqual(columnName, "rows@next") && !this.containsName(labels, columnName)) {
                     results.add(FilterUtils.createColumn(defaultSchema, defaultTable, itemType, columnName, "2000", position++, "string", false, true, null, "", "", "", false, null, false));
                     labels.add(columnName);
                  }
               }
            }
         }
      }

      fields = new ColumnList((ColumnDefinition2[])results.toArray(new ColumnDefinition2[results.size()]));
      return fields;
   }

   /**
    * Linear search with names compared by StringUtil.isEqual.
    */
   private boolean containsName(List<String> names, String name) {
      for (String searchName : names) {
         if (StringUtil.isEqual(searchName, name)) {
            return true;
         }
      }

      return false;
   }
}
