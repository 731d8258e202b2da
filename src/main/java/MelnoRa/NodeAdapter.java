package MelnoRa;

/** A node bound to a name in an ExecutionContext (a select-list item by its label). */
public interface NodeAdapter extends SyncNode {
}
