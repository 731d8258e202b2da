package MelnoRa;

import java.util.List;

/** The GROUP BY values of a row; equal values (NULL equal to NULL) make one group. */
public class GroupKey extends SortKey {
    public GroupKey(List<CursorBase> values) {
        super(values);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GroupKey && values.equals(((GroupKey) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
