/*
 * Writes records through a search-query API. prepare checks authentication, validates the given
 * columns, builds the URL and body, and picks the result path. executeBatch switches the query to
 * association mode and POSTs the batch. Returned rows go through processRow, which reports
 * validation errors on static tables and otherwise adds mirrored input values before the base
 * handling. addResult keeps only the first row in batch mode, and processStatus turns each row
 * into a status.
 */
package MelnoRa;

import java.util.HashMap;
import java.util.Hashtable;

public class HubspotRecordWriter
  extends ApiRecordWriter
{
  /**
   * Set in prepare from the table's hubspottabletype attribute; only when true are
   * VALIDATION_ERROR rows reported instead of processed.
   */
  private boolean staticTable = false;
  /**
   * Column map of the first processed row, extended once with the mirrored columns.
   */
  private HashMap columnIndex;
  /**
   * Column name to literal value for input columns marked mirrorToOutput, filled by
   * collectMirroredValues.
   */
  private Hashtable mirroredValues = new Hashtable();
  
  @Override
  public void init(ConfigContext root)
    throws ActionException
  {
    super.init(root);
    
    loadSchema();
    loadOptions();
  }
  
  @Override
  public void prepare()
    throws ActionException
  {
    checkAuthenticated();
    


    ExpressionList values = this.statement.getExpressions();
    // With no expressions, both the column validation and the required-column check are skipped.
    if (values.size() > 0)
    {
      validateColumns(values, this.tableSchema);
      checkRequiredColumns(values, this.tableSchema);
    }
    this.query.build();
    this.url = this.query.getUrl();
    this.requestConfig.setBody(((HubspotSearchQuery)this.query).buildQueryParams());
    
    // Batch mode and associations records read rows under "/json/results"; everything else reads
    // from "/json/".
    this.resultPath = (this.batchMode || AssociationsTable.isAssociationsRecord(this.tableProperties) ? "/json/results" : "/json/");
    
    this.staticTable = StringUtil.equalsIgnoreCase(this.tableProperties.getAttribute("other:hubspottabletype"), "static");
  }
  
  protected void collectMirroredValues()
    throws ActionException
  {
    ExpressionList names = this.statement.getValuesClause().getColumns();
    ExpressionList values = ((ValuesClause)this.statement.getValuesClause()).getRows();
    for (int i = 0; i < names.size(); i++)
    {
      String column = ((Expression2)names.get(i)).getName();
      ColumnDefinition2 prop = FilterUtils.findColumn(column, this.tableSchema);
      // Every row is visited for each column, so with two rows giving a mirrored column "a" then
      // "b", the stored value ends as "b". Each value is cast to Literal.
      for (int j = 0; j < values.size(); j++)
      {
        Expression[] exps = (Expression[])values.get(j);
        if (StringUtil.equalsIgnoreCase(prop.getAttribute("other:mirrorToOutput"), "true")) {
          this.mirroredValues.put(column, ((Literal) exps[i]).getValue());
        }
      }
    }
  }
  
  @Override
  public void executeBatch(BatchData entries)
    throws ActionException
  {
    BatchContext session = new BatchContext(entries, this.statement, this.options);
    // An empty batch skips the required-column check.
    if (entries.getCount() > 0) {
      checkRequiredColumns(session.columns, this.tableSchema);
    }
    JsonBuilder jsonWriter = new JsonBuilder();
    
    ((HubspotSearchQuery)this.query).setAssociationMode(true);
    

    this.query.build();
    this.url = this.query.getUrl();
    this.httpMethod = "POST";
    this.requestSettings.set("url", this.url);
    this.requestSettings.set("requestType", this.httpMethod);
    this.requestConfig.addPath("/json/results");
    
    sendBatch(entries, session, jsonWriter, this);
    this.pendingRequest = null;
  }
  
  @Override
  public void processRow(PropertyField row)
    throws ActionException
  {
    if ((this.staticTable) && (row.getLength("category") > 0) && (StringUtil.equalsIgnoreCase(row.get("category"), "VALIDATION_ERROR")))
    {
      ((RestApiRequest)this.pendingRequest).reportValidationError(row);
    }
    else
    {
      // The mirrored columns are added to the map only once, on the first row; later rows only
      // receive the values.
      if (this.columnIndex == null)
      {
        this.columnIndex = row.getColumnMap();
        FilterUtils.addMirroredColumns(this.columnIndex, this.mirroredValues);
      }
      FilterUtils.applyMirroredValues(row.getColumnMap(), row.getValues(), this.mirroredValues);
      super.processRow(row);
    }
  }
  
  @Override
  public void addResult(PropertyField row)
    throws ActionException
  {
    // In batch mode only the first result row is kept; otherwise every row is added.
    if ((!this.batchMode) || (this.resultRows.size() == 0)) {
      this.resultRows.add(row);
    }
  }
  
  @Override
  public void processStatus(PropertyField row)
    throws ActionException
  {
    row.set("ErrorMessage", row.get("message"));
    // Success is "true" only when the message is empty; AffectedRows is always "1".
    row.set("Success", row.getLength("message") == 0 ? "true" : "false");
    row.set("AffectedRows", "1");
    this.statusRows.add(row);
  }
  
  /**
   * Collects every insertRequired column whose name matches no field (case-insensitive) and throws
   * once, listing them all.
   */
  protected void checkRequiredColumns(ExpressionList<Expression2> fields, ColumnList table)
    throws ActionException
  {
    StringBuilder missingFields = new StringBuilder();
    for (int i = 0; i < table.getColumnCount(); i++)
    {
      ColumnDefinition2 col = table.getColumn(i);
      if (StringUtil.toBoolean(col.getAttribute("other:insertRequired"), false))
      {
        boolean found = false;
        for (int j = 0; j < fields.size(); j++) {
          if (StringUtil.equalsIgnoreCase(((Expression2)fields.get(j)).getName(), col.getName()))
          {
            found = true;
            break;
          }
        }
        if (!found) {
          missingFields.append(col.getName()).append(", ");
        }
      }
    }
    if (missingFields.length() > 0)
    {
      String missing = missingFields.toString();
      // Drops the trailing ", ", e.g. "Email, Name, " becomes "Email, Name".
      missing = missing.substring(0, missing.length() - 2);
      
      throw EmptyExtension.create("500", 
        "The following columns are required when inserting into {0} table, but were not found: {1}.", new String[] { this.tableName, missing });
    }
  }
}
