package MelnoRa;

import java.util.List;

/** The value list of an IN comparison. */
public class ListValue extends Expression {
    private final List<Expression> items;

    public ListValue(List<Expression> items) {
        this.items = items;
    }

    public List<Expression> getItems() {
        return items;
    }
}
