package MelnoRa;

/** A table a query reads, and whether its rows are held in full (buffered) rather than paged from the API. */
public class RelationPart {
    private final String table;
    private final boolean buffered;

    public RelationPart(String table, boolean buffered) {
        this.table = table;
        this.buffered = buffered;
    }

    public boolean isBuffered() {
        return buffered;
    }
}
