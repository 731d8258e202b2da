package MelnoRa;

class ColumnMetadataProvider
  extends BaseFunction
{
  private PrecisionInfo precisionInfo;
  
  ColumnMetadataProvider() {}
  
  @Override
  public Object evaluate(FunctionContext context, ResultSet inputSet)
    throws Exception
  {
    int type = java.sql.Types.VARCHAR;
    int size = 2000;
    int precision = 0;
    
    ColumnList metadataCols = new ColumnList(inputSet.getColumns());
    int typePos = metadataCols.indexOf("DataType", null);
    if (typePos > -1) {
      type = (Integer)inputSet.getValue(typePos, java.sql.Types.INTEGER);
    }
    int sizePos = metadataCols.indexOf("DisplaySize", null);
    if (sizePos > -1) {
      size = StringUtil.parseInt((String)inputSet.getValue(sizePos, java.sql.Types.VARCHAR), -1);
    }
    int precisionPos = metadataCols.indexOf("NumericPrecision", null);
    if (precisionPos > -1) {
      precision = StringUtil.parseInt((String)inputSet.getValue(precisionPos, java.sql.Types.VARCHAR), -1);
    }
    if (size > -1) {
      switch (type)
      {
      case java.sql.Types.TINYINT: 
      case java.sql.Types.BIGINT: 
      case java.sql.Types.NUMERIC: 
      case java.sql.Types.DECIMAL: 
      case java.sql.Types.INTEGER: 
      case java.sql.Types.SMALLINT: 
      case java.sql.Types.FLOAT: 
      case java.sql.Types.DOUBLE: 
        return precision;
      case java.sql.Types.LONGVARBINARY: 
      case java.sql.Types.VARBINARY: 
      case java.sql.Types.BINARY: 
      case java.sql.Types.VARCHAR: 
      case java.sql.Types.BOOLEAN: 
      case java.sql.Types.DATE: 
      case java.sql.Types.TIME: 
      case java.sql.Types.TIMESTAMP: 
      case java.sql.Types.OTHER: 
      case java.sql.Types.JAVA_OBJECT: 
      case java.sql.Types.BLOB: 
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
    if (precisionInfo == null)
    {
      int[] precision = FilterUtils.computePrecision(context.getArguments(), java.sql.Types.INTEGER, null, null, null, false);
      precisionInfo = new PrecisionInfo(java.sql.Types.INTEGER, precision[0], precision[1], precision[2]);
    }
    return precisionInfo;
  }
}
