package MelnoRa;

/** Rows a node reads. */
public interface SyncTable extends Iterable<RowCollection> {
}
