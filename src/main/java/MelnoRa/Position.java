package MelnoRa;

/** A value that takes a place in a node collection. */
public interface Position extends CursorBase {
}
