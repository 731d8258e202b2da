package MelnoRa;

/** A node whose value a filter tests: a condition, a column, a constant or a call. */
public interface Rule extends SyncNode {
}
