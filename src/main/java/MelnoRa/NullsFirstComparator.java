package MelnoRa;

import java.util.Comparator;

/** Orders values the way GROUP BY and ORDER BY see them (NULL first). */
public class NullsFirstComparator implements Comparator<CursorBase> {
    @Override
    public int compare(CursorBase a, CursorBase b) {
        return a.compareWith(b, null);
    }
}
