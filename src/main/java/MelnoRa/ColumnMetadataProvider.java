/*
 * Function that reads one row of column metadata and returns a single size value: the numeric
 * precision for numeric types and the display size for all others. getPrecisionInfo describes the
 * result as INTEGER and computes that description only once.
 */
package MelnoRa;

import java.sql.Types;

class ColumnMetadataProvider
  extends BaseFunction
{
  private PrecisionInfo precisionInfo;
  
  ColumnMetadataProvider() {}
  
  @Override
  public Object evaluate(FunctionContext context, ResultSet inputSet)
    throws Exception
  {
    // Defaults used when the input lacks the matching metadata column: VARCHAR with size 2000 and
    // precision 0.
    int type = Types.VARCHAR;
    int size = 2000;
    int precision = 0;
    
    ColumnList metadataCols = new ColumnList(inputSet.getColumns());
    int typePos = metadataCols.indexOf("DataType", null);
    if (typePos > -1) {
      type = (Integer)inputSet.getValue(typePos, Types.INTEGER);
    }
    int sizePos = metadataCols.indexOf("DisplaySize", null);
    if (sizePos > -1) {
      size = StringUtil.parseInt((String)inputSet.getValue(sizePos, Types.VARCHAR), -1);
    }
    int precisionPos = metadataCols.indexOf("NumericPrecision", null);
    if (precisionPos > -1) {
      precision = StringUtil.parseInt((String)inputSet.getValue(precisionPos, Types.VARCHAR), -1);
    }
    // An unparsable DisplaySize becomes -1 and yields null; e.g. DataType INTEGER with
    // NumericPrecision 10 returns 10, and VARCHAR with DisplaySize 255 returns 255.
    if (size > -1) {
      switch (type)
      {
      case Types.TINYINT: 
      case Types.BIGINT: 
      case Types.NUMERIC: 
      case Types.DECIMAL: 
      case Types.INTEGER: 
      case Types.SMALLINT: 
      case Types.FLOAT: 
      case Types.DOUBLE: 
        return precision;
      case Types.LONGVARBINARY: 
      case Types.VARBINARY: 
      case Types.BINARY: 
      case Types.VARCHAR: 
      case Types.BOOLEAN: 
      case Types.DATE: 
      case Types.TIME: 
      case Types.TIMESTAMP: 
      case Types.OTHER: 
      case Types.JAVA_OBJECT: 
      case Types.BLOB: 
        return size;
      default: 
        return size;
      }
    }
    return null;
  }
  
  @Override
  public PrecisionInfo getPrecisionInfo(FunctionContext context)
    throws Exception
  {
    // Cached on the first call, so later calls ignore their context's arguments.
    if (precisionInfo == null)
    {
      int[] precision = FilterUtils.computePrecision(context.getArguments(), Types.INTEGER, null, null, null, false);
      precisionInfo = new PrecisionInfo(Types.INTEGER, precision[0], precision[1], precision[2]);
    }
    return precisionInfo;
  }
}
