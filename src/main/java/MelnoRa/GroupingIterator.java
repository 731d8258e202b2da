package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a grouping iterator where the at each node a count of records
 * is accumulated in the group cursor.
 */
class GroupingIterator extends AbstractSyncNode
    implements TreeTraversal {

  private int depth;

  private KeyIndex         keyAccessor;
  private KeyedMap<SortKey, RowCollection> groupMap;
  private SyncNode                childNode;
  private SyncNode                groupKeyNode;
  private RowCollection                                    currentNode;
  private CursorBase                                     currentValue;
  private int                                           limit;
  private boolean                                       descending;
  private int                                            mode;

  /**
   * Create a new {@link GroupingIterator} object.
   * 
   * @param def The associated syntax definition.
   * @param parent The parent node of this node.
   */
  public GroupingIterator(SyntaxDefinition def, SyncNode parent) {
    super(def, parent);
    // No keys, just default.
    if (def.getKeys() == null || def.getKeys().size() == 0) {
      // just group everything
      this.link(null, new KeyNode(Literal.empty(), this, ""));
    }
  }

  /**
   * Stores {@code value} at {@code index} of {@code cur}.
   * 
   * @param cur The node where the count is updated.
   * @param index The position where the iterator count reside.
   * @param value The value to set.
   */
  private static void setValue(RowCollection cur, int index, CursorBase value) {
    cur.set(index, value);
  }

  /**
   * Initialize the iterator count reference for {@code branchNode}.
   */
  private void initialize(RowCollection parentNode, RowCollection branchNode, int limit,
      boolean descending, int mode) throws Exception {
    bind(branchNode, getCount(), false);
    this.currentValue = parentNode.getCursor(this.depth);
    this.limit = limit;
    this.descending = descending;
    this.mode = mode;
    evaluate(null);
  }

  @Override
  public CursorBase traverse(RowCollection parentNode,
      RowCollection curNode, int position) throws Exception {
    setIndex(position);
    bind(curNode, position, true);

    return evaluate(parentNode);
  }

  @Override
  public void visitNode(RowCollection curNode, int index) throws Exception {

    if ((this.groupKeyNode == null) && (this.childNode == null)) {
      // The first node seen is kept as the head of the single group.
      this.ensureOpen();

      if (this.currentNode == null) {
        this.currentNode = curNode;
      }

      initialize(curNode, this.currentNode, 0, false, index);

      // This is the marker for the first group item.
      setValue(curNode, getCount(), this.currentNode.getCursor(getCount()));
    } else {
      // add to group map and increment count if it's a new group

      // Set when there is no sort child node.
      boolean first;

      if (this.groupKeyNode != null) {
        first = (this.childNode == null);
        this.ensureOpen();

        GroupKey key = (GroupKey) this.groupKeyNode.resolve(curNode);
        key.setActive(true);

        RowCollection groupOwner = this.keyAccessor.lookup(key);
        if (groupOwner == null) {
          curNode.setSize(0);
          this.keyAccessor.put(key, (Ownable) curNode);
          groupOwner = curNode;
          if (first) {
            initialize(curNode, curNode, 0, true, index);
          }
        } else {
          if (first) {
            initialize(curNode, groupOwner, 0, false, index);
            setValue(curNode, getCount(), groupOwner
                .getCursor(getCount()));
          }
        }

        groupOwner.setSize(groupOwner.getSize() + 1);
      }

      if (this.childNode != null) {
        SortKey key = (SortKey) this.childNode.resolve(curNode);
        key.setActive(false);
        this.groupMap.put(key, curNode);
      }
    }
  }

  @Override
  public List<RowCollection> collect(SyncContext nc) throws Exception {
    this.ensureOpen();
    if (this.childNode == null) {
      if (this.groupKeyNode == null) {
        // last node contains result
        resolve(this.currentNode);
        return null;
      }

      // Resolves the owners of all the groups.
      for (Ownable owner : this.keyAccessor.values()) {
        resolve(owner);
      }

      this.keyAccessor.clear();
      return null;
    }

    int ct = 1;
    List<RowCollection> output = new ArrayList();

    Ownable prevOwner = null;
    RowCollection prev = null;
    RowCollection cur;

    SortKey lastKey = null;
    int size = this.groupMap.keys().size();
    for (SortKey key : this.groupMap.keys()) {
      cur = this.groupMap.get(key);

      output.add(cur);

      boolean refresh = false;
      if (lastKey == null) {
        lastKey = key;
        prev = cur;
      } else {
        // compare last group and key
        key.setActive(true);
        try {
          ct = key.compare(lastKey, nc);
          if (ct != 0) {
            lastKey = key;
          }
        } finally {
          key.setActive(false);
        }
      }

      if (ct != 0) {
        if (this.groupKeyNode != null) {
          GroupKey decoded =
              (GroupKey) this.groupKeyNode.resolve(cur);
          decoded.setActive(true);

          RowCollection groupOwner = this.keyAccessor.lookup(decoded);
          if (groupOwner != prevOwner) {
            prevOwner = (Ownable) groupOwner;
            // signal new root group
            refresh = true;
            size = groupOwner.getSize();
          }
        }

        prev = prev.getRoot();
        // Copy of the group count marker, taken before the previous row is resolved.
        GroupCounter context =
            ((GroupCounter) prev.getCursor(getCount())).copy();

        resolve(prev);

        if (refresh) {
          context.reset();
          ct = 1;
        }

        // Reset the group count.
        setValue(prev, getCount(), context);
      }

      initialize(cur, prev, ct, refresh, size);
      // row count for the current group, including group key
      GroupCounter context = (GroupCounter) prev.getCursor(getCount());
      if (!isAccumulating()) {
        context = context.copy();
      }

      setValue(cur, getCount(), context);
    }

    // resolve the last one
    if (prev != null) {
      resolve(prev);
    }
    this.groupMap.clear();

    return output;
  }

  @Override
  public List<NodeWrapper> getChildren() {
    return super.getChildren();
  }

  @Override
  public void open(SyncContext context) throws Exception {
    super.open(context);
    List children = getNodes();
    if (children != null) {
      // Make a copy, in case the underlying list is changed within loop.
      List items = new ArrayList();
      items.addAll(children);
      for (NodeWrapper wrapper : (List<NodeWrapper>) items) {

        if (wrapper.isGroupKey()) {
          this.keyAccessor = new GroupKeyIndex(context);

          this.groupKeyNode = wrapper;
        } else if (wrapper.isSortKey()) {
          this.groupMap = new SortedKeyedMap<>(context);
          this.childNode = wrapper;
        }

        link(wrapper, (NodeWrapper) null);
      }
    }

    link(this.groupKeyNode, this.childNode);

    prepare();
  }

  @Override
  protected List<CursorBase> collectValues(RowCollection root)
      throws Exception {
    return null;
  }

  @Override
  protected CursorBase getValue(RowCollection iteratorNode) throws Exception {
    return super.getValue(iteratorNode);
  }

  @Override
  protected CursorBase resolveValue(RowCollection parent) throws Exception {
    // Without a parent node the current value is returned.
    return (parent == null) ? this.currentValue : super.resolveValue(parent);
  }

  @Override
  protected int getLimit() throws Exception {
    return this.limit;
  }

  @Override
  protected boolean isDescending() throws Exception {
    return this.descending;
  }

  @Override
  protected int getMode() throws Exception {
    return this.mode;
  }

  @Override
  public void setChildren(List<SyncNode> children) {
    if (children.size() > 0) {
      this.depth = children.get(0)
          .getCount();
    }
  }

  @Override
  public boolean isOpen() {
    return false;
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  @Override
  public boolean isLocked() {
    return true;
  }
}
