package MelnoRa;

/** An item a sync run works through. */
public interface SyncItem {
}
