package MelnoRa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/** The columns of a join known to be equal (ON a = b), in groups: the columns of each group hold one value. */
public class PropagationCriteria extends ArrayList<HashSet<ColumnRef>> {
    /** Puts the two columns in one group: the first that holds either, else a new one. */
    public void link(ColumnRef column, ColumnRef other) {
        for (HashSet<ColumnRef> group : this) {
            if (group.contains(column) || group.contains(other)) {
                group.add(column);
                group.add(other);
                return;
            }
        }
        HashSet<ColumnRef> group = new HashSet<>();
        group.add(column);
        group.add(other);
        add(group);
    }

    /** Merges the groups that share a column and drops those of one column (equal to no other). */
    public void consolidate() {
        for (int i = 0; i < size(); i++) {
            for (int j = size() - 1; j > i; j--) {
                if (!Collections.disjoint(get(i), get(j))) {
                    get(i).addAll(remove(j));
                    j = size();
                }
            }
        }
        removeIf(group -> group.size() < 2);
    }
}
