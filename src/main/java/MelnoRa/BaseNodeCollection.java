package MelnoRa;

/** A row whose values are placed by priority (equal priorities keep their order); it can head a group. */
abstract class BaseNodeCollection extends FlaggedNode implements DataRow {
    private final String name;
    private final RowCollection root;

    protected BaseNodeCollection(boolean enabled, String name, Owner owner, RowCollection root, SyncContext context) {
        super(10, enabled, owner);
        this.name = name;
        this.root = root;
    }

    protected abstract int getPriority(CursorBase node);

    public int addNodeAt(Position position, SyncContext syncContext) {
        return addNodeAt((CursorBase) position, syncContext);
    }

    /** Inserts the value after those of the same or a lower priority; returns its index. */
    public int addNodeAt(CursorBase node, SyncContext syncContext) {
        int index = size();
        while (index > 0 && getPriority(get(index - 1)) > getPriority(node)) {
            index--;
        }
        add(index, node);
        return index;
    }

    public void addNode(CursorBase node) {
        addNodeAt(node, null);
    }

    @Override
    protected BaseNode copy() throws Exception {
        return (BaseNode) clone();
    }

    public String getName() {
        return name;
    }

    @Override
    public RowCollection getRoot() {
        return root == null ? this : root;
    }
}
