package MelnoRa;

import java.util.List;

/** A source of rows that a ResultHandler drives: fetch() reads the next part, getRows() gives what was read. */
public interface RowSource {
    /** Reads the rows; for a source whose getRows() reads them, that is all it does. */
    default void fetch() throws Exception {
        getRows();
    }

    List<PropertyField> getRows() throws Exception;
}
