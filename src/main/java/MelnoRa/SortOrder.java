package MelnoRa;

import java.util.Comparator;

/** The order of the columns a query's conditions name (ColumnRef.compareWith), as maps of them are kept. */
public class SortOrder implements Comparator<ColumnRef> {
    @Override
    public int compare(ColumnRef a, ColumnRef b) {
        return a.compareWith(b);
    }
}
