package MelnoRa;

/**
 * A node collection into which nested {@link NodeCollection} instances are added directly.
 */
class NodeCollection extends BaseNodeCollection {

    /**
     * Creates a new instance of the {@link NodeCollection} class.
     */
    public NodeCollection() {
        super(true, "", null, null, null);
    }

    /**
     * Delegates to the {@link CursorBase} overload.
     */
    @Override
    public int addNodeAt(Position position, SyncContext syncContext) {
        return addNodeAt((CursorBase) position, syncContext);
    }

    @Override
    protected int getPriority(CursorBase node) {
        return 0;
    }

    /**
     * Adds a new node to the collection.
     */
    @Override
    public void addNode(CursorBase node) {
        if (node instanceof NodeCollection) {
            add(node);
        }
        else {
            super.addNode(node);
        }
    }

}
