package MelnoRa;

/** A row that values are added to, one per column. */
public interface DataRow extends RowCollection {
    boolean add(CursorBase value);
}
