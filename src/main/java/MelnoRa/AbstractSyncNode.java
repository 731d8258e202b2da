package MelnoRa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the engine's nodes. A node reads its key operands through NodeWrappers (from its SyntaxDefinition),
 * keeps its value in a row slot (getCount()), and, when a row is bound, folds each value it evaluates into that
 * row's GroupCounter; resolve() turns a row's counter into the aggregate and lists the row among the node's items.
 */
abstract class AbstractSyncNode implements NodeAdapter, ItemsProvider {
    private final SyntaxDefinition def;
    private final SyncNode parent;
    private final String label;
    private final List<NodeWrapper> nodes = new ArrayList<>();
    private final Map<SyncLink, SyncLink> links = new LinkedHashMap<>();
    private final List<SyncTable> tables = new ArrayList<>();
    private final List<RowCollection> items = new ArrayList<>();
    protected SyncContext context;
    private RowCollection bound;
    private int boundSlot;
    private CursorBase result;
    private int index;
    private int level;

    protected AbstractSyncNode(SyntaxDefinition def, SyncNode parent) {
        this.def = def;
        this.parent = parent;
        this.label = def == null ? null : def.getName();
        if (def != null && def.getKeys() != null && !def.getKeys().isEmpty()) {
            nodes.add(new NodeWrapper(def.getKeys(), true, this));
        }
    }

    protected AbstractSyncNode(String label, SyncNode parent) {
        this.def = null;
        this.parent = parent;
        this.label = label;
    }

    protected List getNodes() {
        return nodes;
    }

    @Override
    public List<NodeWrapper> getChildren() {
        return nodes;
    }

    @Override
    public List<RowCollection> getItems() {
        return items;
    }

    @Override
    public void link(SyncLink parent, SyncLink child) {
        links.put(parent, child);
    }

    /** Binds the row whose slot takes the values this node evaluates; a fresh counter when asked or none is there. */
    protected void bind(RowCollection row, int slot, boolean fresh) {
        if (fresh || !(row.getCursor(slot) instanceof GroupCounter)) {
            row.set(slot, new GroupCounter(label));
        }
        bound = row;
        boundSlot = slot;
    }

    protected void ensureOpen() {
        if (context == null) {
            throw new IllegalStateException("The node " + getLabel() + " is not open.");
        }
    }

    /** Whether the rows of a group share one counter (false: each row keeps its own running total). */
    protected boolean isAccumulating() {
        return true;
    }

    /** Makes the node ready for a new pass over rows. */
    protected void prepare() {
        items.clear();
        result = null;
    }

    @Override
    public void open(SyncContext context) throws Exception {
        this.context = context;
        for (NodeWrapper wrapper : nodes) {
            wrapper.open(context);
        }
    }

    /** The node's value: without a row its last value, else the value in the row. */
    @Override
    public CursorBase evaluate(RowCollection row) throws Exception {
        CursorBase value = resolveValue(row);
        if (bound != null) {
            GroupCounter counter = (GroupCounter) bound.getCursor(boundSlot);
            if (isDescending()) {
                counter.reset();
            }
            counter.add(value);
        }
        result = value;
        return value;
    }

    protected CursorBase resolveValue(RowCollection row) throws Exception {
        return row == null ? result : getValue(row);
    }

    protected CursorBase getValue(RowCollection row) throws Exception {
        return row.getCursor(getCount());
    }

    protected List<CursorBase> collectValues(RowCollection root) throws Exception {
        List<CursorBase> values = new ArrayList<>();
        root.forEach(values::add);
        return values;
    }

    /** Turns the counter in the row's slot into the aggregate and lists the row as a result of the node. */
    @Override
    public CursorBase resolve(RowCollection row) throws Exception {
        if (row == null) {
            return null;
        }
        CursorBase counter = row.getCursor(getCount());
        CursorBase value = (counter instanceof GroupCounter ? (GroupCounter) counter : new GroupCounter(label)).getResult();
        row.set(getCount(), value);
        items.add(row);
        result = value;
        return value;
    }

    protected int getLimit() throws Exception {
        return 0;
    }

    /** Whether the bound counter starts over with the next value (the row starts a group). */
    protected boolean isDescending() throws Exception {
        return false;
    }

    protected int getMode() throws Exception {
        return 0;
    }

    @Override
    public String getKey() {
        return label + links.values();
    }

    @Override
    public boolean isActive() {
        return context != null;
    }

    @Override
    public boolean isClosed() {
        return context == null;
    }

    @Override
    public boolean isDirty() {
        return !items.isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isOpen() {
        return context != null;
    }

    @Override
    public boolean isReady() {
        return context != null;
    }

    @Override
    public boolean isResolved() {
        return result != null;
    }

    @Override
    public boolean isRoot() {
        return parent == null;
    }

    @Override
    public void add(SyncTable table) {
        tables.add(table);
    }

    @Override
    public String getType() {
        return label;
    }

    /** The row slot where the node keeps its value. */
    @Override
    public int getCount() {
        return def == null ? -1 : def.getSlot();
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    /** The column at ordinal of the table the query reads. */
    @Override
    public ColumnDefinition2 findColumn(int row, int ordinal) {
        return context == null || context.getSchema() == null ? null : context.getSchema().get(ordinal);
    }

    @Override
    public SyncNode getParent() {
        return parent;
    }

    @Override
    public SyncNode[] getChildArray() {
        return nodes.toArray(new SyncNode[0]);
    }

    @Override
    public boolean canMerge(SyncNode other, SyncContext context) throws Exception {
        return other != null && other.getClass() == getClass() && getKey().equals(other.getKey());
    }

    @Override
    public CursorBase getResult() {
        return result;
    }

    @Override
    public void reset() throws Exception {
        prepare();
        bound = null;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
