package MelnoRa;

import java.util.List;

/** A page of a result as its buffer holds it: its rows, and whether a further page is already buffered. */
public class PageResult {
    private final List<PropertyField> rows;
    private final PageBufferImpl buffer;

    public PageResult(List<PropertyField> rows, PageBufferImpl buffer) {
        this.rows = rows;
        this.buffer = buffer;
    }

    public List<PropertyField> getRows() {
        return rows;
    }

    public int getRowCount() {
        return rows.size();
    }

    /** Whether the buffer holds a page after this one. */
    public boolean hasNext() {
        return buffer.size() > 0;
    }
}
