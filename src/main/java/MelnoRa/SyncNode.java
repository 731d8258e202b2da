/*
 * Declares a node in a tree of sync elements. It is linked to a parent, exposes its children both
 * as links and as an array, and reports its state through boolean queries. Through open, evaluate
 * and resolve, each of which can throw, it yields CursorBase results, and getResult returns one
 * without a checked exception. The node also carries an index, a level, a key, a type and a label,
 * and it can check whether it can merge with another node in a given context.
 */
package MelnoRa;

import java.util.List;

public interface SyncNode
  extends SyncElement
{
  public abstract List<? extends SyncLink> getChildren();
  
  public abstract String getKey();
  
  public abstract boolean isActive();
  
  public abstract boolean isClosed();
  
  public abstract boolean isDirty();
  
  public abstract boolean isEmpty();
  
  public abstract boolean isLocked();
  
  public abstract boolean isOpen();
  
  public abstract boolean isReady();
  
  public abstract boolean isResolved();
  
  public abstract boolean isRoot();
  
  public abstract void link(SyncLink parent,SyncLink properties);
  
  public abstract void add(SyncTable table);
  
  public abstract String getType();
  
  public abstract int getCount();
  
  public abstract void setIndex(int index);
  
  public abstract int getIndex();
  
  public abstract void setLevel(int level);
  
  public abstract ColumnDefinition2 findColumn(int row,int ordinal);
  
  public abstract SyncNode getParent();
  
  public abstract void open(SyncContext context) throws Exception;
  
  public abstract CursorBase evaluate(RowCollection keys) throws Exception;
  
  public abstract SyncNode[] getChildArray();

  public abstract boolean canMerge(SyncNode other, SyncContext context)
      throws Exception;

  public abstract CursorBase resolve(RowCollection rows)
      throws Exception;

  public abstract CursorBase getResult();

  public abstract void reset()
      throws Exception;
  
  public abstract String getLabel();
}
