package MelnoRa;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CheckCacheCommand {
   private ConnectionSettings connection;
   private Logger2 logger;
   private ArrayList<CacheRecord> missingRecords = new ArrayList();
   private ArrayList<CacheRecord> extraRecords = new ArrayList();
   private ArrayList<CacheRecord> outdatedRecords = new ArrayList();
   private boolean useSchemaCheck;

   public CheckCacheCommand(ConnectionSettings connection) {
      this.connection = connection;
      this.logger = connection;
   }

   public ResultSet checkCache(Connection source, QueryRequest request) throws Exception {
      this.useSchemaCheck = SettingsParser.a(this.connection.ao(), null, null).I;
      TableSource table = request.h();
      Property[] columns = FilterUtils.a((MetadataSource)this.connection, table.a(), table.b(), table.c());
      ExpressionList keyColumns = this.getPrimaryKeyColumns(columns);
      if (keyColumns != null && keyColumns.size() != 0) {
         String dateColumn = this.findMatchingKeyColumn(columns, table);
         Property parentIdColumn = this.findRecordWithParentId(columns);
         ExpressionList cacheKeys;
         ExpressionList sourceKeys;
         if (this.connection.d(ConfigKey.CheckCacheUseParentId) && parentIdColumn != null) {
            cacheKeys = new ExpressionList();
            cacheKeys.add(new ColumnPair(parentIdColumn.g()));
            String parentKey = StringUtil.a(parentIdColumn.w(), true, ".")[1];
            sourceKeys = new ExpressionList();
            sourceKeys.add(new ColumnPair(parentKey));
         } else {
            cacheKeys = keyColumns;
            sourceKeys = keyColumns;
         }

         SqlNode sourceQuery = this.buildSourceQuery(request, sourceKeys, dateColumn);
         SqlNode cacheQuery = this.buildCacheQuery(request, cacheKeys, dateColumn);
         Connection cacheConnection = this.connection.a(false);
         Hashtable cachedRecords = this.loadCachedRecords(cacheConnection, cacheQuery, dateColumn, request.e(), request.f());
         Hashtable sourceRecords = this.loadCachedRecords(source, sourceQuery, dateColumn, request.e(), request.f());
         int differences = this.compareRecords(cachedRecords, sourceRecords, sourceKeys, dateColumn);
         if (request.b() && !request.d()) {
            this.deleteStaleRecords(request.s(), table, cacheKeys, this.missingRecords);
            this.deleteStaleRecords(request.s(), table, cacheKeys, this.outdatedRecords);
         }

         if (request.b() && !request.X_()) {
            this.repairRecords(request.s(), table, cacheKeys, this.extraRecords);
         }

         if (this.missingRecords.size() == 0 && this.outdatedRecords.size() == 0 && this.extraRecords.size() == 0) {
            this.logger.b("No inconsistencies found. Database is in-sync.", 1);
         }

         this.logger.b("CheckCache complete.", 1);
         return new ResultBuilder(this.connection, null).a(differences).a();
      } else {
         throw ErrorFactory2.a("", "The \"{0}\" table does not support CHECKCACHE statement, because \"{1}\" does not have a primary key.", new Object[]{table.c(), table.c()});
      }
   }

   private Hashtable<String, CacheRecord> loadCachedRecords(Connection conn, SqlNode query, String dateColumn, Expression from, Expression to) throws Exception {
      boolean hasDateColumn = !StringUtil.H(dateColumn);
      ParameterList parameters = new ParameterList();
      Condition dateFilter = null;
      if (hasDateColumn) {
         DateTimeUtils fromValue = this.evaluateValue(from);
         DateTimeUtils toValue = this.evaluateValue(to);
         if (fromValue != null) {
            Comparison lowerBound = new Comparison(new ColumnPair(dateColumn), FilterOperator.BIGGER_EQUAL, new Literal("@1"));
            parameters.add(new Parameter("1", 93, this.useSchemaCheck ? fromValue.d() : fromValue));
            if (toValue != null) {
               Comparison upperBound = new Comparison(new ColumnPair(dateColumn), FilterOperator.SMALLER_EQUAL, new Literal("@2"));
               parameters.add(new Parameter("2", 93, this.useSchemaCheck ? toValue.d() : toValue));
               dateFilter = new AndCondition(lowerBound, LogicOp.And, upperBound);
            } else {
               dateFilter = lowerBound;
            }
         } else if (toValue != null) {
            Comparison upperBound = new Comparison(new ColumnPair(dateColumn), FilterOperator.SMALLER_EQUAL, new Literal("@1"));
            parameters.add(new Parameter("1", 93, this.useSchemaCheck ? toValue.d() : toValue));
            dateFilter = upperBound;
         }

         if (dateFilter != null) {
            if (query.c() == null) {
               query.a(dateFilter);
            } else {
               query.a(new AndCondition(query.c(), LogicOp.And, dateFilter));
            }
         }
      }

      SqlBuilder builder = SqlBuilder.a(this.connection.y());
      builder.a(query);
      QueryConfig config = QueryConfig.a(builder.e());
      ResultCallback callback = null;
      ResultSet results = null;

      try {
         callback = conn.a(new CursorRequest(config, 1));
         results = conn.a(callback, parameters, 0);
         Hashtable records = new Hashtable();
         int columnCount = results.l();

         while(results.i()) {
            String key = "";
            CacheRecord record = new CacheRecord();
            record.values = hasDateColumn ? new String[columnCount - 1] : new String[columnCount];

            for(int column = 0; column < columnCount; ++column) {
               // the date column, when present, is the last one and is kept apart from the key values
               if (hasDateColumn && column == columnCount - 1) {
                  Object value = results.a(column, 93);
                  if (value instanceof Timestamp) {
                     record.timestamp = new DateTimeUtils((Timestamp)value);
                  } else if (value instanceof DateTimeUtils) {
                     record.timestamp = (DateTimeUtils)value;
                  }
               } else {
                  record.values[column] = (String)results.a(column, 12);
                  key = key + record.values[column];
               }
            }

            records.put(key, record);
         }

         return records;
      } finally {
         if (results != null) {
            results.j();
         }

         if (callback != null) {
            callback.f();
         }

      }
   }

   private SqlNode buildSourceQuery(QueryRequest request, ExpressionList<Expression2> keys, String dateColumn) {
      SqlNode query;
      if (request.g() != null && request.g().p()) {
         query = request.g().g();
      } else {
         query = new SelectQuery(null);
         query.b(request.h());
      }

      ExpressionList columns = (ExpressionList)keys.clone();
      if (!StringUtil.H(dateColumn)) {
         columns.add(new ColumnPair(dateColumn));
      }

      query.c(columns);
      return query;
   }

   private SqlNode buildCacheQuery(QueryRequest request, ExpressionList<Expression2> keys, String dateColumn) {
      SqlNode query = new SelectQuery(null);
      query.b(request.s());
      ExpressionList columns = (ExpressionList)keys.clone();
      if (!StringUtil.H(dateColumn)) {
         columns.add(new ColumnPair(dateColumn));
      }

      query.c(columns);
      return query;
   }

   private ExpressionList<Expression2> getPrimaryKeyColumns(Property[] columns) {
      ExpressionList keys = new ExpressionList();

      for(int index = 0; index < columns.length; ++index) {
         Property column = columns[index];
         String name = column.g();
         if (column.t()) {
            keys.add(new ColumnPair(name));
         }
      }

      return keys;
   }

   private Property findRecordWithParentId(Property[] columns) {
      for(int index = 0; index < columns.length; ++index) {
         Property column = columns[index];
         if (column.t() && !StringUtil.H(column.w())) {
            return column;
         }
      }

      return null;
   }

   private String findMatchingKeyColumn(Property[] columns, TableSource table) throws ActionException {
      String[] candidates = FilterUtils.a(this.connection, table, this.connection.d());
      String match = null;
      if (candidates != null) {
         for(String candidate : candidates) {
            for(Property column : columns) {
               if (StringUtil.j(candidate, column.g())) {
                  match = candidate;
                  break;
               }
            }

            if (!StringUtil.H(match)) {
               return match;
            }
         }
      }

      return match;
   }

   private int compareRecords(Hashtable<String, CacheRecord> cached, Hashtable<String, CacheRecord> source, ExpressionList<Expression2> keys, String dateColumn) throws Exception {
      Enumeration sourceKeys = source.keys();
      boolean hasDateColumn = !StringUtil.H(dateColumn);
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
               if (cachedRecord.timestamp == null || sourceRecord.timestamp == null || !cachedRecord.timestamp.b(sourceRecord.timestamp)) {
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

   private String buildSelectSql(TableSource table, ExpressionList<Expression2> keys) throws Exception {
      SelectCondition statement = new SelectCondition(null);
      statement.b(table);
      statement.a(this.buildKeyCondition(keys));
      SqlBuilder builder = SqlBuilder.a(this.connection.y());
      builder.a(statement);
      String sql = builder.e();
      return sql;
   }

   private String buildCountSql(TableSource target, TableSource source, ExpressionList<Expression2> keys) throws Exception {
      SelectQuery select = new SelectQuery(null);
      select.b(source);
      ExpressionList columns = new ExpressionList();
      columns.add(new PseudoColumnHandler());
      select.c(columns);
      select.a(this.buildKeyCondition(keys));
      ColumnCondition statement = new ColumnCondition(null);
      statement.b(target);
      statement.b(select);
      SqlBuilder builder = SqlBuilder.a(this.connection.y());
      builder.a(statement);
      String sql = builder.e();
      return sql;
   }

   private int deleteStaleRecords(TableSource target, TableSource source, ExpressionList<Expression2> keys, ArrayList<CacheRecord> records) throws Exception {
      int affected = 0;
      ParameterList parameters = new ParameterList();
      String sql = this.buildCountSql(target, source, keys);

      for(int index = 0; index < keys.size(); ++index) {
         parameters.add(new Parameter("p" + index, null));
      }

      for(int index = 0; index < records.size(); ++index) {
         CacheRecord record = (CacheRecord)records.get(index);

         for(int position = 0; position < parameters.size(); ++position) {
            Parameter parameter = (Parameter)parameters.get(position);
            parameter.a((Object)record.values[position]);
         }

         Command command = new CommandFactory().a(this.connection, 1, sql);
         if (command instanceof UpdateCommand) {
            ((UpdateCommand)command).x.t = "cdata_cc_temp";
         }

         ResultSet results = null;

         try {
            results = command.a(parameters);
            affected += results.m();
         } finally {
            if (results != null) {
               results.j();
            }

         }
      }

      return affected;
   }

   private int repairRecords(TableSource target, TableSource source, ExpressionList<Expression2> keys, ArrayList<CacheRecord> records) throws Exception {
      int affected = 0;
      ParameterList parameters = new ParameterList();
      String sql = this.buildCountSql(target, source, keys);
      String selectSql = this.buildSelectSql(target, keys);

      for(int index = 0; index < keys.size(); ++index) {
         parameters.add(new Parameter("p" + index, null));
      }

      CommandFactory factory = new CommandFactory();
      Connection cacheConnection = this.connection.a(false);

      for(int index = 0; index < records.size(); ++index) {
         CacheRecord record = (CacheRecord)records.get(index);

         for(int position = 0; position < parameters.size(); ++position) {
            Parameter parameter = (Parameter)parameters.get(position);
            parameter.a((Object)record.values[position]);
         }

         Command command = factory.a(this.connection, 1, sql);
         if (command instanceof UpdateCommand) {
            ((UpdateCommand)command).x.t = "cdata_cc_temp";
         }

         int rowCount = -1;
         ResultSet results = null;

         int updated;
         try {
            results = command.a(parameters);
            updated = results.m();
         } finally {
            if (results != null) {
               results.j();
            }

         }

         if (updated == 0) {
            ResultCallback callback = null;

            try {
               callback = cacheConnection.a(new CursorRequest(QueryConfig.a(selectSql), 1));
               results = cacheConnection.a(callback, parameters, 0);
            } finally {
               if (results != null) {
                  results.j();
               }

               if (callback != null) {
                  callback.f();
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
         Comparison comparison = new Comparison(key, FilterOperator.EQUAL, new Literal("@p" + index));
         if (condition == null) {
            condition = comparison;
         } else {
            condition = new AndCondition(condition, LogicOp.And, comparison);
         }
      }

      return condition;
   }

   private void logRecord(String message, ExpressionList<Expression2> keys, CacheRecord record, int level) {
      if (level == -1 || level <= this.connection.aa()) {
         String names = "";
         String values = "";

         for(int index = 0; index < keys.size(); ++index) {
            if (names.length() > 0) {
               names = names + ",";
               values = values + ",";
            }

            names = names + keys.get(index).a();
            values = values + record.values[index];
         }

         this.logger.b(StringUtil.d(message, new String[]{names, values}), level);
      }
   }

   private DateTimeUtils evaluateValue(Expression expression) throws Exception {
      if (expression == null) {
         return null;
      } else if (expression instanceof Literal) {
         return DateTimeUtils.a(expression.b().e().toString());
      } else if (expression instanceof FunctionCall) {
         FunctionCall call = (FunctionCall)expression;
         FunctionContext context = this.connection.Q();
         Object value = new FunctionEvaluator().a(expression).a(context, null);
         if (value instanceof DateTimeUtils) {
            return (DateTimeUtils)value;
         } else {
            throw ErrorFactory2.a("", "The method '{0}' is not supported yet.", new Object[]{call.a()});
         }
      } else {
         String token = expression.Z_() ? expression.b().e().toString() : "";
         throw ErrorFactory2.a("", "Unexpected token encountered: [{0}].", new Object[]{token});
      }
   }

   class CacheRecord {
      public String[] values = null;
      public DateTimeUtils timestamp = new DateTimeUtils(0L);
   }
}
