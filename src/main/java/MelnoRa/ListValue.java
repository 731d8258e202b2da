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

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("(");
        for (int i = 0; i < items.size(); i++) {
            text.append(i > 0 ? ", " : "").append(text(items.get(i)));
        }
        return text.append(")").toString();
    }
}
