/*
 * Keeps a list filter node made of an optional list of accepted string values, an optional map
 * from a value to its property text, and numeric kind, count and index fields. Values are added
 * one at a time, and matchesValue tests a candidate against them.
 */
package MelnoRa;

import java.util.Hashtable;
import java.util.Vector;

public class ListFilter
  extends FilterNode
{
  private int kind = 0;
  private Vector values;
  private Hashtable properties;
  private int count = 0;
  private int index = -1;
  
  @Override
  public int getFilterType() {
    return 1;
  }
  
  @Override
  public int getIndex() {
    return this.index;
  }
  
  public void setIndex(int newIndex) {
    this.index = newIndex;
  }
  
  public int getCount() {
    return this.count;
  }
  
  public void setCount(int newCount) {
    this.count = newCount;
  }
  
  public int getKind() {
    return this.kind;
  }
  
  public void setKind(int newKind) {
    this.kind = newKind;
  }
  
  public void addValue(String str) {
    if (this.values == null)
      this.values = new Vector(); 
    this.values.add(str);
  }
  
  /**
   * Every property name is also recorded as a value, so it takes part in matchesValue, but its
   * text is stored only when it is non-empty.
   */
  public void addProperty(String str, String value) {
    if (this.properties == null)
      this.properties = new Hashtable(); 
    addValue(str);
    if (value != null && value.length() > 0)
      SystemUtils.mapPut(this.properties, str, value); 
  }
  
  public String getProperty(String str) {
    if (this.properties == null || SystemUtils.mapSize(this.properties) <= 0)
      return ""; 
    return (String)SystemUtils.mapGet(this.properties, str);
  }
  
  public boolean hasValues() {
    return (this.values != null && this.values.size() > 0);
  }
  
  /**
   * A null or empty input passes when the inherited matchesEmpty flag is set. Otherwise, with no
   * values every input passes, and with values the input must equal one of them exactly, because
   * Vector.indexOf compares with equals.
   */
  public boolean matchesValue(String str) {
    if (matchesEmpty() && TextUtil.isNullOrEmpty(str))
      return true; 
    if (hasValues())
      return (this.values.indexOf(str) >= 0); 
    return true;
  }
  
  @Override
  public boolean isSameAs(FilterNode other) {
    // The type is checked before the cast below, so a node of another type returns false instead
    // of throwing. Value lists are compared only by their size, not by their contents.
    if (other.getFilterType() != 1)
      return false; 
    if (!super.isSameAs(other))
      return false; 
    ListFilter lf = (ListFilter)other;
    Vector thisValues = this.values;
    Vector thatValues = lf.values;
    return (this.kind == lf.kind && this.count == lf.count && this.index == lf.index && ((thisValues != null) ? thisValues.size() : 0) == ((thatValues != null) ? thatValues
      
      .size() : 0));
  }
}
