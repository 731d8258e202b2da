package MelnoRa;

/** The rows a step of a query gives as its result. */
public interface Response extends Cursor {
}
