package MelnoRa;

/** One ORDER BY item. */
public class SortSpec extends Node {
    private final String field;
    private final SortDirection direction;

    public SortSpec(String field, SortDirection direction) {
        this.field = field;
        this.direction = direction;
    }

    public String getField() {
        return field;
    }

    public SortDirection getDirection() {
        return direction;
    }
}
