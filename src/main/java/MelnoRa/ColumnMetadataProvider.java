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
    int type = 12;
    int size = 2000;
    int precision = 0;
    
    ColumnList metadataCols = new ColumnList(inputSet.getColumns());
    int typePos = metadataCols.indexOf("DataType", null);
    if (typePos > -1) {
      type = (Integer)inputSet.getValue(typePos, 4);
    }
    int sizePos = metadataCols.indexOf("DisplaySize", null);
    if (sizePos > -1) {
      size = StringUtil.parseInt((String)inputSet.getValue(sizePos, 12), -1);
    }
    int precisionPos = metadataCols.indexOf("NumericPrecision", null);
    if (precisionPos > -1) {
      precision = StringUtil.parseInt((String)inputSet.getValue(precisionPos, 12), -1);
    }
    if (size > -1) {
      switch (type)
      {
      case -6: 
      case -5: 
      case 2: 
      case 3: 
      case 4: 
      case 5: 
      case 6: 
      case 8: 
        return precision;
      case -4: 
      case -3: 
      case -2: 
      case 12: 
      case 16: 
      case 91: 
      case 92: 
      case 93: 
      case 1111: 
      case 2000: 
      case 2004: 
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
      int[] precision = FilterUtils.computePrecision(context.getArguments(), 4, null, null, null, false);
      precisionInfo = new PrecisionInfo(4, precision[0], precision[1], precision[2]);
    }
    return precisionInfo;
  }
}
