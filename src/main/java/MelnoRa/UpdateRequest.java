/*
 * Contract for a sync item with a source table, schedule expressions, a status, column slots and
 * clause options. Implementations can copy another request, chain to a next one and render
 * themselves into a StringBuilder.
 */
package MelnoRa;

public interface UpdateRequest extends SyncItem {
  TableRef2 getSource();

  void setSource(TableRef2 source);

  String getName();

  Expression getStartTime();

  Expression getEndTime();

  boolean isEnabled();

  void setStatus(int status);

  int getStatus();

  public void setColumn(int index, ColumnDefinition2 column);

  void setListener(SyncNode listener);

  void copyFrom(UpdateRequest request) throws Exception;

  void setFlag(boolean flag);

  UpdateRequest nextRequest() throws Exception;

  UpdateRequest withOption(int index, Syntax.Clause.Option option) throws Exception;

  int getOptionCount();

  Syntax.Clause.Option getOption();

  StringBuilder appendTo(StringBuilder builder) throws Exception;
}
