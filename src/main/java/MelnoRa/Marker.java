package MelnoRa;

/** A mark set on rows. */
public interface Marker {
}
