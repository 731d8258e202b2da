package MelnoRa;

import java.util.Hashtable;

/**
 * Represents the execution context of an {@link Expression} evaluation.
 */
public interface ExecutionContext extends ResultCallback {
    /**
     * Sets the current result for this context.
     * 
     * @param result A non-<code>null</code> {@link Response} object.
     */
    public void setCursor(Response result);

    /**
     * Gets the current result.
     * 
     * @return A {@link Response} object if a current result is set; otherwise
     *         <code>null</code>.
     */
    public Response getCursor();

    /**
     * Is this context still open for evaluation?
     * 
     * @return <code>true</code> if it's still in use; otherwise <code>false</code>.
     */
    public boolean isOpen();

    /**
     * Sets the current target table for this context.
     * 
     * @param targetTable A non-<code>null</code> {@link TableRef2} object.
     */
    public void setTarget(TableRef2 targetTable);

    /**
     * Gets the current target table.
     * 
     * @return A {@link TableRef2} object if a current target table is set; otherwise
     *         <code>null</code>.
     */
    public TableRef2 getTarget();

    /**
     * Puts a new binding for {@code name}.
     */
    public void putBinding(String name, NodeAdapter nodeAdapter);

    /**
     * Gets binding for {@code name}.
     */
    public NodeAdapter getBinding(String name);

    /**
     * Gets the parent context.
     */
    public ResultCallback getParent();

    /**
     * Gets cache data.
     */
    public Hashtable<Object, Hashtable<String, Object>> getCache();

    public void bindTarget(TableRef2 targetTable, Expression expression);

    public Expression resolveBinding(TableRef2 target);

    /** Keeps the ORDER BY a rewrite moved off a table's query, to be applied to its rows. */
    public void registerOrderBy(String table, NodeList<SortSpec> orderBy);
}
