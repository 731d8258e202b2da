package MelnoRa;

/** An element of the engine's node tree. */
public interface SyncElement extends SyncLink {
}
