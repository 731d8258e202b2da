package MelnoRa;

/** The rows a step of a query has read. */
public interface Cursor extends ItemsProvider {
}
