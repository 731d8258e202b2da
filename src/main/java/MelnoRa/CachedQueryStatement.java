/*
 * Runs a parsed query through a connection, giving SELECT statements an extra rewrite-and-map
 * pass. prepareSettings opens a private connection only when no caller connection was set, and
 * getConnection prefers the caller's connection. For a SELECT, column metadata of the FROM tables
 * is fetched once and cached, and the query becomes a normalized tree whose listed function calls
 * are replaced by their arguments. That tree is then wrapped with a row limit and an alias,
 * executed, and its result is rebuilt against the original select list. Other statements are
 * prepared and executed unchanged, and processResult reports each result to the provider's query
 * listener.
 */
package MelnoRa;

import java.util.Hashtable;
import java.util.Iterator;

public class CachedQueryStatement
  extends Command
{
  protected static final ResultHandler defaultHandler = new DefaultResultHandler();
  
  /**
   * Function names, matched ignoring case, whose calls in the select list are replaced by their
   * arguments before execution.
   */
  public static final String[] jsonFunctions =
  
    { "JSON_EXTRACT", "JSON_AVG", "JSON_COUNT", "JSON_MAX", "JSON_MIN", "JSON_SUM", "XML_EXTRACT", "EXPR" };
  

  private ConfigLoader settings;
  

  /**
   * Connection opened by prepareSettings and owned here; close shuts only this one and never the
   * caller's.
   */
  private Connection defaultConnection;
  

  /**
   * Connection supplied through setConnection; when set it is used for every call and is left open
   * by close.
   */
  private Connection customConnection;
  

  private Row queryTree;
  
  private Hashtable<String,ColumnList> tableCache;
  
  private boolean useSchemaLookup = true;
  
  public CachedQueryStatement() {}
  
  public void setConnection(Connection connection)
  {
    customConnection = connection;
  }
  
  @Override
  public void close()
    throws Exception
  {
    if (defaultConnection != null) {
      defaultConnection.close();
    }
    defaultConnection = null;
    
    super.close();
  }
  
  @Override
  protected Hashtable<String,ColumnList> loadTables()
    throws Exception
  {
    if (tableCache == null)
    {
      Hashtable<String,ColumnList> result = new Hashtable();
      

      for (TableRef2 crtTable : FunctionNames.collectTables(query.getFrom()))
      {
        String schema = crtTable.getSchema();
        String catalog = crtTable.getCatalog();
        String name = crtTable.getName();
        schema = schema == null ? provider.getDefaultSchema() : schema;
        catalog = catalog == null ? provider.getDefaultCatalog() : catalog;
        ColumnDefinition2[] metadata = getConnection().getColumns(schema, catalog, name, (String) null);
        // Tables for which the connection returns no columns are left out, so if none return
        // columns, buildCachedQuery fails with the schema error.
        if ((metadata != null) && (metadata.length > 0)) {
          // Keys are lower-cased, so two tables whose names differ only in case share one entry
          // and the later one wins.
          result.put(crtTable.getName().toLowerCase(), new ColumnList(metadata));
        }
      }
      tableCache = result;
    }
    return tableCache;
  }
  
  @Override
  protected void validate()
    throws Exception
  {
    super.validate();
    if (cacheQuery) {
      if (!provider.hasCapability(128)) {
        throw ErrorFactory2.create("CacheQueryStatement", "The provider does not allow the \"{0}\" operation.", new Object[] { "CACHE QUERY" });
      }
    }
    if (query == null) {
      throw ErrorFactory2.create("ExecutionException", "Invalid query [{0}].", new Object[] { "<NULL>" });
    }
    if (query.getAction() == Action.SELECT) {
      if (query.getFrom() == null) {
        throw ErrorFactory2.create("ExecutionException", "Invalid query [{0}].", new Object[] { query.getText() });
      }
    }
  }
  
  @Override
  protected void prepareSettings()
    throws Exception
  {
    settings = provider.getConfig();
    // A connection is opened only when there is neither a caller connection nor one already opened
    // here, so repeated calls reuse it.
    if ((customConnection == null) && (defaultConnection == null))
    {
      defaultConnection = provider.createConnection(true);
      defaultConnection.open();
    }
  }
  
  @Override
  protected ResultSet executeQuery()
    throws Exception
  {
    if ((query.getStatement() instanceof SelectQuery)) {
      return buildCachedQuery();
    }
    return buildPlainQuery();
  }
  
  @Override
  protected ResultSet processResult(ResultSet resultSet)
    throws Exception
  {
    ResultSet result = super.processResult(resultSet);
    

    provider.getQueryListener().onQueryExecuted(getCommandName(), query, result);
    

    return result;
  }
  
  private ResultSet buildPlainQuery()
    throws Exception
  {
    Cache cache = new Cache(query, queryFlags, null, null);
    

    preparedQuery = getConnection().prepare(cache);
    

    return getConnection().execute(preparedQuery, parameters, executeOptions);
  }
  
  private ResultSet buildCachedQuery()
    throws Exception
  {
    loadTables();
    if ((tableCache == null) || (tableCache.size() == 0)) {
      throw ErrorFactory2.create("ExecutionException", "Unable to get schema.", new Object[0]);
    }
    // The tree is built from the original query and kept in queryTree, because its select clause
    // later describes the columns the caller sees.
    queryTree = QueryTreeBuilder.build(query, tableCache, null);
    

    DatabaseFunctionResolver resolver = new DatabaseFunctionResolver(provider);
    Row.normalize(queryTree, provider, resolver, NormalizationOptions.of(new String[] { "FormulaAlias" }));
    

    // The rewrite works on a clone, so queryTree keeps the function calls; the next clone is what
    // gets wrapped, so rewritten keeps the plain column list used for the result mapping.
    Row rewritten = rewriteFunctionColumns(queryTree);
    Row queryToExec = (Row)rewritten.clone();
    
    queryToExec = wrapWithAlias(wrapWithLimit(queryToExec, settings.maxRows, settings.limitRequired), provider.getDefaultCatalog());
    




    Cache cache = new Cache(queryToExec, 1, null, null);
    

    preparedQuery = getConnection().prepare(cache);
    
    ResultSet result = getConnection().execute(preparedQuery, parameters, executeOptions);
    

    ColumnDefinition2[] baseColumnsMetadata = null;
    // Base column metadata is best effort: any failure leaves it null and the result is still
    // built.
    if (useSchemaLookup) {
      try
      {
        baseColumnsMetadata = new QueryContext2(provider, queryTree.getSelectClause()).resolveColumns().toArray(new ColumnDefinition2[0]);
      }
      catch (Exception ignored) {}
    }
    SchemaOptions options = new SchemaOptions();
    NodeList originalColumns = queryTree.getSelectClause().getColumns();
    NodeList rewrittenColumns = rewritten.getSelectClause().getColumns();
    
    // Combines the original and rewritten select columns with the base metadata and the executed
    // result's columns for ResultBuilder.
    SchemaRequest req = new SchemaRequest(originalColumns, rewrittenColumns, baseColumnsMetadata, result.getColumns());
    return new ResultBuilder(provider, result).build(options, req, queryTree.getSelectClause(), true).getResult();
  }
  
  private Connection getConnection()
  {
    return customConnection == null ? defaultConnection : customConnection;
  }
  
  // replaces JSON/XML function calls in the select list by their column arguments
  private static Row rewriteFunctionColumns(Row row)
    throws Exception
  {
    NodeList newColumns = new NodeList();
    

    NodeList children = row.getSelectClause().getColumns();
    for (Iterator<Expression2> it = children.iterator(); it.hasNext();)
    {
      Expression2 sch = (Expression2)it.next();
      if ((sch instanceof FunctionCall))
      {
        FunctionCall function = (FunctionCall)sch;
        
        String name = function.getName();
        NodeList cls = function.getArguments();
        // Stays true only if the name matches none of the listed functions, and in that case the
        // call itself is kept as one column.
        boolean isJson = true;
        for (int i = 0; i < jsonFunctions.length; i++) {
          if (StringUtil.equalsIgnoreCase(jsonFunctions[i], name))
          {
            // Only arguments that are Expression2 become columns; e.g. a select list of a and
            // JSON_EXTRACT(b, p) becomes a, b, plus p only if p is also an Expression2.
            for (Iterator<Expression> rowSet = cls.iterator(); rowSet.hasNext();)
            {
              Expression arg = (Expression)rowSet.next();
              if ((arg instanceof Expression2))
              {
                Expression2 col = (Expression2)arg;
                newColumns.add(col);
              }
            }
            isJson = false;
          }
        }
        if (isJson) {
          newColumns.add(sch);
        }
      }
      else
      {
        newColumns.add(sch);
      }
    }
    row = (Row)row.clone();
    
    row.getSelectClause().setColumns(newColumns);
    
    return row;
  }
  
  private static Row wrapWithLimit(Row row, int maxLimit, boolean mandatoryLimit)
    throws Exception
  {
    // Wrapping is skipped only when the limit is zero or negative and a limit is mandatory; e.g.
    // maxLimit 500 always wraps, and maxLimit 0 wraps leniently when the limit is optional.
    if ((maxLimit > 0) || (!mandatoryLimit))
    {
      row = (Row)row.clone();
      
      LimitWrapper limiter = new LimitWrapper();
      limiter.setLimit(maxLimit);
      limiter.setLenient(!mandatoryLimit);
      limiter.apply(row);
    }
    return row;
  }
  
  private static Row wrapWithAlias(Row row, String tempTableName)
    throws Exception
  {
    if (!StringUtil.isNullOrEmpty(tempTableName))
    {
      row = (Row)row.clone();
      

      AliasWrapper aliaser = new AliasWrapper();
      aliaser.setType(7);
      aliaser.setAlias((String) null);
      aliaser.setTableName(tempTableName);
      aliaser.apply(row);
    }
    return row;
  }
}
