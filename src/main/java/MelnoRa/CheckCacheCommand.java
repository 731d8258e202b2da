/*
 * Checks a table's cache against its data source and can repair the differences it finds.
 * checkCache reads the table's column metadata and picks the key columns, or a parent-id column
 * pair when configured, plus an optional timestamp column. It runs the same key-plus-timestamp
 * select on the cache connection and on the source connection, loading each into a hashtable keyed
 * by the encoded key values. compareRecords then sorts the differences into three instance lists
 * (missing, outdated, extra), which the repair steps read afterwards, so comparison must come
 * before any repair. The returned result carries the number of differences.
 */
package MelnoRa;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CheckCacheCommand {
   private ConnectionSettings connection;
   private Logger2 logger;
   /**
    * Source rows with no cache row of the same key, filled by compareRecords.
    */
   private ArrayList<CacheRecord> missingRecords = new ArrayList();
   /**
    * Cache rows whose key no source row has: what is left after compareRecords removes every
    * matched key.
    */
   private ArrayList<CacheRecord> extraRecords = new ArrayList();
   /**
    * Source rows whose cache counterpart has a different timestamp; only filled when a timestamp
    * column was found.
    */
   private ArrayList<CacheRecord> outdatedRecords = new ArrayList();
   /**
    * Decides whether loadCachedRecords binds date bounds as Timestamp or as DateTimeUtils.
    */
   private boolean useSchemaCheck;

   public CheckCacheCommand(ConnectionSettings connection) {
      this.connection = connection;
      // The settings object is also used as the logger, so it must implement Logger2.
      this.logger = connection;
   }

   public ResultSet checkCache(Connection source, QueryRequest request) throws Exception {
      this.useSchemaCheck = false; // the date bounds are bound as DateTimeUtils, which CacheDatabase converts
      TableRef2 table = request.getSourceTable();
      ColumnDefinition2[] columns = FilterUtils.getColumns(this.connection, table.getCatalog(), table.getSchema(), table.getTableName());
      // An empty key list (no column flagged as key) leads to the error at the end, since rows
      // cannot be matched without a key.
      ExpressionList keyColumns = this.getPrimaryKeyColumns(columns);
      if (keyColumns != null && keyColumns.size() != 0) {
         // Null when no configured time-check column exists in this table; then keys are only
         // checked for presence, not freshness.
         String dateColumn = this.findMatchingKeyColumn(columns, table);
         ColumnDefinition2 parentIdColumn = this.findRecordWithParentId(columns);
         ExpressionList cacheKeys;
         ExpressionList sourceKeys;
         // With the parent-id option both sides match on one column: the cache side on the key
         // column carrying the other:parent attribute, the source side on the second element of
         // that attribute split on dots, e.g. an attribute of the form Parent.Id gives Id.
         if (this.connection.getFlag(ConfigKey.CheckCacheUseParentId) && parentIdColumn != null) {
            cacheKeys = new ExpressionList();
            cacheKeys.add(new ColumnPair(parentIdColumn.getName()));
            String parentKey = StringUtil.split(parentIdColumn.getAttribute("other:parent"), true, ".")[1];
            sourceKeys = new ExpressionList();
            sourceKeys.add(new ColumnPair(parentKey));
         } else {
            // Otherwise both sides match on the same primary key columns, in metadata order.
            cacheKeys = keyColumns;
            sourceKeys = keyColumns;
         }

         SelectQuery sourceQuery = this.buildSourceQuery(request, sourceKeys, dateColumn);
         SelectQuery cacheQuery = this.buildCacheQuery(request, cacheKeys, dateColumn);
         Connection cacheConnection = this.connection.getCacheConnection();
         // Both sides are loaded whole, within the optional date range, into memory before
         // comparing; the cache side goes through the cache connection and the source side through
         // the connection passed in.
         Hashtable cachedRecords = this.loadCachedRecords(cacheConnection, cacheQuery, dateColumn, request.getStart(), request.getEnd());
         Hashtable sourceRecords = this.loadCachedRecords(source, sourceQuery, dateColumn, request.getStart(), request.getEnd());
         int differences = this.compareRecords(cachedRecords, sourceRecords, sourceKeys, dateColumn);
         // Both repairs need isRepair. Repair of missing and outdated records runs unless
         // skipRefresh is set, and repair of extra records runs unless skipDelete is set, so each
         // half can be turned off alone.
         if (request.isRepair() && !request.skipRefresh) {
            this.deleteStaleRecords(request.getCacheTable(), table, cacheKeys, this.missingRecords);
            this.deleteStaleRecords(request.getCacheTable(), table, cacheKeys, this.outdatedRecords);
         }

         if (request.isRepair() && !request.skipDelete) {
            this.repairRecords(request.getCacheTable(), table, cacheKeys, this.extraRecords);
         }

         // All three lists are empty exactly when differences is zero.
         if (this.missingRecords.size() == 0 && this.outdatedRecords.size() == 0 && this.extraRecords.size() == 0) {
            this.logger.log(1, LogCategory.request, "No inconsistencies found. Database is in-sync.");
         }

         this.logger.log(1, LogCategory.request, "CheckCache complete.");
         // The result holds only the difference count: missing plus outdated plus extra.
         return new ResultBuilder(this.connection, null).addCount(differences).getResult();
      } else {
         // Both placeholders are filled with the table name.
         throw ErrorFactory2.create("", "The \"{0}\" table does not support CHECKCACHE statement, because \"{1}\" does not have a primary key.", new Object[]{table.getTableName(), table.getTableName()});
      }
   }

   private Hashtable<String, CacheRecord> loadCachedRecords(Connection conn, SelectQuery query, String dateColumn, Expression from, Expression to) throws Exception {
      boolean hasDateColumn = !StringUtil.isNullOrEmpty(dateColumn);
      ParameterList parameters = new ParameterList();
      Condition dateFilter = null;
      if (hasDateColumn) {
         DateTimeUtils fromValue = this.evaluateValue(from);
         DateTimeUtils toValue = this.evaluateValue(to);
         if (fromValue != null) {
            Comparison lowerBound = new Comparison(new ColumnPair(dateColumn), CompareOp.BIGGER_EQUAL, new Literal("@1"));
            parameters.add(new Parameter("1", java.sql.Types.TIMESTAMP, this.useSchemaCheck ? fromValue.toTimestamp() : fromValue));
            if (toValue != null) {
               Comparison upperBound = new Comparison(new ColumnPair(dateColumn), CompareOp.SMALLER_EQUAL, new Literal("@2"));
               parameters.add(new Parameter("2", java.sql.Types.TIMESTAMP, this.useSchemaCheck ? toValue.toTimestamp() : toValue));
               dateFilter = new AndCondition(lowerBound, LogicOp.And, upperBound);
            } else {
               dateFilter = lowerBound;
            }
         } else if (toValue != null) {
            Comparison upperBound = new Comparison(new ColumnPair(dateColumn), CompareOp.SMALLER_EQUAL, new Literal("@1"));
            parameters.add(new Parameter("1", java.sql.Types.TIMESTAMP, this.useSchemaCheck ? toValue.toTimestamp() : toValue));
            dateFilter = upperBound;
         }

         if (dateFilter != null) {
            if (query.where == null) {
               query.where = dateFilter;
            } else {
               query.where = new AndCondition(query.where, LogicOp.And, dateFilter);
            }
         }
      }

      // The query is rendered to SQL text with a dialect-less builder and parsed back into a
      // config before it is prepared on conn.
      SqlBuilder builder = SqlBuilder.forDialect(null);
      QueryConfig config = QueryConfig.parse(builder.build(query));
      ResultCallback callback = null;
      ResultSet results = null;

      try {
         callback = conn.prepare(new Cache(config, 1, null, null));
         results = conn.execute(callback, parameters, 0);
         Hashtable records = new Hashtable();
         int columnCount = results.getColumns().length;

         while(results.next()) {
            String key = "";
            CacheRecord record = new CacheRecord();
            // The values array leaves out the date column, so its indexes follow the key column
            // order used by the selects and by the parameter binding in the repair methods.
            record.values = hasDateColumn ? new String[columnCount - 1] : new String[columnCount];

            for(int column = 0; column < columnCount; ++column) {
               // the date column, when present, is the last one and is kept apart from the key values
               if (hasDateColumn && column == columnCount - 1) {
                  Object value = results.getValue(column, java.sql.Types.TIMESTAMP);
                  // A date value of any other type, including null, leaves the default timestamp
                  // built from 0L in place.
                  if (value instanceof Timestamp) {
                     record.timestamp = new DateTimeUtils((Timestamp)value);
                  } else if (value instanceof DateTimeUtils) {
                     record.timestamp = (DateTimeUtils)value;
                  }
               } else {
                  record.values[column] = (String)results.getValue(column, java.sql.Types.VARCHAR);
                  // Each value is length-prefixed so different splits cannot collide: ("a","bc")
                  // gives 1:a2:bc while ("ab","c") gives 2:ab1:c, and a null adds -1:, which no
                  // real length produces.
                  key = key + (record.values[column] == null ? "-1:" : record.values[column].length() + ":" + record.values[column]);
               }
            }

            // A later row with the same encoded key replaces the earlier one, so duplicate keys
            // count once.
            records.put(key, record);
         }

         return records;
      } finally {
         if (results != null) {
            results.close();
         }

         if (callback != null) {
            callback.close();
         }

      }
   }

   /**
    * Selects the key columns and then the date column, so the date column is always last, as
    * loadCachedRecords expects. It uses the request's source query when one is given, replacing
    * its select list, or else a bare select from the source table.
    */
   private SelectQuery buildSourceQuery(QueryRequest request, ExpressionList<Expression2> keys, String dateColumn) {
      SelectQuery query;
      if (request.getSourceQuery() != null) {
         query = request.getSourceQuery();
      } else {
         query = new SelectQuery(null);
         query.from = request.getSourceTable();
      }

      // The date column is appended to a clone of keys, not to keys itself, which checkCache goes
      // on to use for comparing, logging and binding.
      ExpressionList columns = (ExpressionList)keys.clone();
      if (!StringUtil.isNullOrEmpty(dateColumn)) {
         columns.add(new ColumnPair(dateColumn));
      }

      query.expressions = columns;
      return query;
   }

   /**
    * Same select list as buildSourceQuery, but always from the cache table with no other where
    * clause.
    */
   private SelectQuery buildCacheQuery(QueryRequest request, ExpressionList<Expression2> keys, String dateColumn) {
      SelectQuery query = new SelectQuery(null);
      query.from = request.getCacheTable();
      ExpressionList columns = (ExpressionList)keys.clone();
      if (!StringUtil.isNullOrEmpty(dateColumn)) {
         columns.add(new ColumnPair(dateColumn));
      }

      query.expressions = columns;
      return query;
   }

   /**
    * Returns the key-flagged columns in metadata order; never null, and empty when there are none.
    */
   private ExpressionList<Expression2> getPrimaryKeyColumns(ColumnDefinition2[] columns) {
      ExpressionList keys = new ExpressionList();

      for(int index = 0; index < columns.length; ++index) {
         ColumnDefinition2 column = columns[index];
         String name = column.getName();
         if (column.isKey()) {
            keys.add(new ColumnPair(name));
         }
      }

      return keys;
   }

   /**
    * Returns the first key column with a non-empty other:parent attribute, or null.
    */
   private ColumnDefinition2 findRecordWithParentId(ColumnDefinition2[] columns) {
      for(int index = 0; index < columns.length; ++index) {
         ColumnDefinition2 column = columns[index];
         if (column.isKey() && !StringUtil.isNullOrEmpty(column.getAttribute("other:parent"))) {
            return column;
         }
      }

      return null;
   }

   /**
    * Tries each configured time-check name in order and returns the first table column matching it
    * case-insensitively, spelled as the table spells it. Null when nothing matches or no list
    * exists; e.g. candidates {modified, updated} against a column Updated give Updated.
    */
   private String findMatchingKeyColumn(ColumnDefinition2[] columns, TableRef2 table) throws ActionException {
      String[] candidates = FilterUtils.getTimeCheckColumns(this.connection, table.getTableName());
      String match = null;
      if (candidates != null) {
         for(String candidate : candidates) {
            for(ColumnDefinition2 column : columns) {
               if (StringUtil.equalsIgnoreCase(candidate, column.getName())) {
                  match = column.getName();
                  break;
               }
            }

            if (!StringUtil.isNullOrEmpty(match)) {
               return match;
            }
         }
      }

      return match;
   }

   /**
    * Walks the source keys. A key absent from the cache is missing; with a date column, a present
    * key whose timestamps are not the same instant is outdated. Every matched key is removed from
    * cached, so what remains there afterwards is extra, and cached is changed as a side effect.
    * Returns the total of all three.
    */
   private int compareRecords(Hashtable<String, CacheRecord> cached, Hashtable<String, CacheRecord> source, ExpressionList<Expression2> keys, String dateColumn) throws Exception {
      Enumeration sourceKeys = source.keys();
      boolean hasDateColumn = !StringUtil.isNullOrEmpty(dateColumn);
      int differences = 0;

      while(sourceKeys.hasMoreElements()) {
         String key = (String)sourceKeys.nextElement();
         CacheRecord sourceRecord = (CacheRecord)source.get(key);
         if (!cached.containsKey(key)) {
            this.logRecord("Record from source with [{0}] = '{1}' could not be found in the cache.", keys, sourceRecord, 2);
            this.missingRecords.add(sourceRecord);
            ++differences;
         } else {
            if (hasDateColumn) {
               CacheRecord cachedRecord = (CacheRecord)cached.get(key);
               // Loaded records start from the 0L timestamp, so two rows that both lack a date
               // value compare equal; the null checks cover timestamps set to null.
               if (cachedRecord.timestamp == null || sourceRecord.timestamp == null || !cachedRecord.timestamp.isSameInstant(sourceRecord.timestamp)) {
                  this.outdatedRecords.add(sourceRecord);
                  this.logRecord("Record from source with [{0}] = '{1}' is out of date in the cache.", keys, sourceRecord, 2);
                  ++differences;
               }
            }

            cached.remove(key);
         }
      }

      if (cached.size() > 0) {
         Enumeration cachedKeys = cached.keys();

         while(cachedKeys.hasMoreElements()) {
            String key = (String)cachedKeys.nextElement();
            CacheRecord cachedRecord = (CacheRecord)cached.get(key);
            this.extraRecords.add(cachedRecord);
            this.logRecord("Record from cache with [{0}] = '{1}' could not be found in the data source.", keys, cachedRecord, 2);
            ++differences;
         }
      }

      return differences;
   }

   private String buildSelectSql(TableRef2 table, ExpressionList<Expression2> keys) throws Exception {
      SelectCondition statement = new SelectCondition(null);
      statement.from = table;
      statement.where = this.buildKeyCondition(keys);
      SqlBuilder builder = SqlBuilder.forDialect(null);
      String sql = builder.build(statement);
      return sql;
   }

   /**
    * Builds a statement on target whose subquery selects from source, filtered by the same key
    * equality; it is built once and rerun per record with new parameter values.
    */
   private String buildCountSql(TableRef2 target, TableRef2 source, ExpressionList<Expression2> keys) throws Exception {
      SelectQuery select = new SelectQuery(null);
      select.from = source;
      ExpressionList columns = new ExpressionList();
      columns.add(new PseudoColumnHandler());
      select.expressions = columns;
      select.where = this.buildKeyCondition(keys);
      ColumnCondition statement = new ColumnCondition(null);
      statement.from = target;
      statement.subQuery = select;
      SqlBuilder builder = SqlBuilder.forDialect(null);
      String sql = builder.build(statement);
      return sql;
   }

   /**
    * Runs the buildCountSql statement once per record with the record's values bound to p0..pn,
    * creating a new command each time, and sums the affected-row counts.
    */
   private int deleteStaleRecords(TableRef2 target, TableRef2 source, ExpressionList<Expression2> keys, ArrayList<CacheRecord> records) throws Exception {
      int affected = 0;
      ParameterList parameters = new ParameterList();
      String sql = this.buildCountSql(target, source, keys);

      // The parameter objects are created once and their values overwritten for each record; value
      // i is bound to key i, which relies on the record's values following key order.
      for(int index = 0; index < keys.size(); ++index) {
         parameters.add(new Parameter("p" + index, null));
      }

      for(int index = 0; index < records.size(); ++index) {
         CacheRecord record = (CacheRecord)records.get(index);

         for(int position = 0; position < parameters.size(); ++position) {
            Parameter parameter = (Parameter)parameters.get(position);
            parameter.setValue((Object)record.values[position]);
         }

         Command command = new CommandFactory().create(this.connection, 1, sql);
         // Commands that are UpdateCommand get a fixed temp table name before running.
         if (command instanceof UpdateCommand) {
            ((UpdateCommand)command).tempTable = "cdata_cc_temp";
         }

         ResultSet results = null;

         try {
            results = command.execute(parameters);
            affected += results.getAffectedRows();
         } finally {
            if (results != null) {
               results.close();
            }

         }
      }

      return affected;
   }

   /**
    * Works like deleteStaleRecords for cache rows with no source match. When the statement affects
    * no rows, it also runs the key-filtered select on the cache table through the cache connection
    * with the same bound parameters, then closes the result.
    */
   private int repairRecords(TableRef2 target, TableRef2 source, ExpressionList<Expression2> keys, ArrayList<CacheRecord> records) throws Exception {
      int affected = 0;
      ParameterList parameters = new ParameterList();
      String sql = this.buildCountSql(target, source, keys);
      String selectSql = this.buildSelectSql(target, keys);

      for(int index = 0; index < keys.size(); ++index) {
         parameters.add(new Parameter("p" + index, null));
      }

      CommandFactory factory = new CommandFactory();
      Connection cacheConnection = this.connection.getCacheConnection();

      for(int index = 0; index < records.size(); ++index) {
         CacheRecord record = (CacheRecord)records.get(index);

         for(int position = 0; position < parameters.size(); ++position) {
            Parameter parameter = (Parameter)parameters.get(position);
            parameter.setValue((Object)record.values[position]);
         }

         Command command = factory.create(this.connection, 1, sql);
         if (command instanceof UpdateCommand) {
            ((UpdateCommand)command).tempTable = "cdata_cc_temp";
         }

         int rowCount = -1;
         ResultSet results = null;

         int updated;
         try {
            results = command.execute(parameters);
            updated = results.getAffectedRows();
         } finally {
            if (results != null) {
               results.close();
            }

         }

         if (updated == 0) {
            ResultCallback callback = null;

            try {
               callback = cacheConnection.prepare(new Cache(QueryConfig.parse(selectSql), 1, null, null));
               results = cacheConnection.execute(callback, parameters, 0);
            } finally {
               if (results != null) {
                  results.close();
               }

               if (callback != null) {
                  callback.close();
               }

            }
         }
      }

      return affected;
   }

   private Condition buildKeyCondition(ExpressionList<Expression2> keys) {
      Condition condition = null;

      for(int index = 0; index < keys.size(); ++index) {
         Expression2 key = (Expression2)keys.get(index);
         Comparison comparison = new Comparison(key, CompareOp.EQUAL, new Literal("@p" + index));
         if (condition == null) {
            condition = comparison;
         } else {
            condition = new AndCondition(condition, LogicOp.And, comparison);
         }
      }

      return condition;
   }

   /**
    * Logs only when level is -1 or at most the Verbosity setting (default 1), so the level-2
    * messages from compareRecords need Verbosity 2 or higher. Key names and the record's values
    * are joined with commas into {0} and {1}, e.g. Id,Region and 7,EU.
    */
   private void logRecord(String message, ExpressionList<Expression2> keys, CacheRecord record, int level) {
      if (level == -1 || level <= this.connection.getInt("Verbosity", 1)) {
         String names = "";
         String values = "";

         for(int index = 0; index < keys.size(); ++index) {
            if (names.length() > 0) {
               names = names + ",";
               values = values + ",";
            }

            names = names + keys.get(index).getName();
            values = values + record.values[index];
         }

         this.logger.log(level, LogCategory.request, StringUtil.format(message, new Object[]{names, values}));
      }
   }

   /**
    * Turns a range bound into DateTimeUtils: null stays null, a literal is parsed, a function call
    * must already carry a DateTimeUtils value, and anything else raises an error naming the token.
    */
   private DateTimeUtils evaluateValue(Expression expression) throws Exception {
      if (expression == null) {
         return null;
      } else if (expression instanceof Literal) {
         return DateTimeUtils.parse(((Literal) expression).getValue());
      } else if (expression instanceof FunctionCall) {
         FunctionCall call = (FunctionCall)expression;
         Object value = call.getValue(); // no function is evaluated here
         if (value instanceof DateTimeUtils) {
            return (DateTimeUtils)value;
         } else {
            throw ErrorFactory2.create("", "The method '{0}' is not supported yet.", new Object[]{call.getName()});
         }
      } else {
         String token = expression instanceof Expression2 ? String.valueOf(((Expression2) expression).getName()) : "";
         throw ErrorFactory2.create("", "Unexpected token encountered: [{0}].", new Object[]{token});
      }
   }

   /**
    * One loaded row: the non-date selected values in select order, plus the date column's value as
    * timestamp, which starts at the value built from 0L.
    */
   class CacheRecord {
      public String[] values = null;
      public DateTimeUtils timestamp = new DateTimeUtils(0L);
   }
}
