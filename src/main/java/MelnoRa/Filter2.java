package MelnoRa;

/** A condition on rows: accept() is true when it holds (not FALSE or UNKNOWN). */
public interface Filter2 {
    boolean accept(RowCollection row) throws Exception;
}
