package MelnoRa;

import java.util.List;

public interface TreeTraversal extends SyncNode {

  public CursorBase traverse(RowCollection parentNode,
      RowCollection curNode, int position) throws Exception;

  public void visitNode(RowCollection curNode, int position) throws Exception;

  public List<RowCollection> collect(SyncContext context) throws Exception;

  /**
   * Set children for this node.
   * 
   * @param children The children to set.
   */
  public void setChildren(List<SyncNode> children);
}
