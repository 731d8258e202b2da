package MelnoRa;

/** A link of a node tree: a node, or a key a node reads. */
public interface SyncLink {
}
