package MelnoRa;

import java.util.ArrayList;

/**
 * The conditions on one column of a join (the target): a row meets the set when its column meets every comparison
 * of one of the lists (an OR of ANDs).
 */
public class ConditionSet extends ArrayList<ComparisonList> {
    private final ColumnRef target;

    public ConditionSet(ColumnRef target) {
        this.target = target;
    }

    public ColumnRef getTarget() {
        return target;
    }

    /**
     * What goes on to the tables after this one: the conditions of this set and of the existing one together
     * (AND), as the mode carries them; comparisons with columns go too once rows are read (a cursor). Null: none.
     */
    public ConditionSet propagateForward(ConditionSet existing, PropagationMode mode, Cursor queryCursor, SyncContext context) {
        return propagate(existing, mode, queryCursor != null);
    }

    /** What goes back to the tables before this one: as forward, but only comparisons with values. */
    public ConditionSet propagateBackward(ConditionSet existing, PropagationMode mode, Cursor queryCursor, SyncContext context) {
        return propagate(existing, mode, false);
    }

    /** The conditions on the column that the mode states with values; null when they cannot be stated. */
    public ConditionSet resolve(PropagationMode mode) {
        return carried(mode, false);
    }

    private ConditionSet propagate(ConditionSet existing, PropagationMode mode, boolean columns) {
        ConditionSet carried = carried(mode, columns);
        ConditionSet other = existing == null ? null : existing.carried(mode, columns);
        if (carried == null || other == null) {
            return carried == null ? other : carried;
        }
        ConditionSet both = new ConditionSet(target);
        for (ComparisonList list : carried) {
            for (ComparisonList otherList : other) {
                ComparisonList and = new ComparisonList();
                and.addAll(list);
                and.addAll(otherList);
                both.add(and);
            }
        }
        return both;
    }

    /** The comparisons of each list that the mode keeps; null when a list keeps none (the column may take any value). */
    private ConditionSet carried(PropagationMode mode, boolean columns) {
        ConditionSet carried = new ConditionSet(target);
        for (ComparisonList list : this) {
            ComparisonList kept = new ComparisonList();
            for (Comparison comparison : list) {
                CompareOp op = comparison.getOperator();
                if ((columns || comparison.getColumn().isLiteral())
                        && (mode == PropagationMode.Optimized || op == CompareOp.EQUAL || op == CompareOp.IN)) {
                    kept.add(comparison);
                }
            }
            if (kept.isEmpty()) {
                return null;
            }
            carried.add(kept);
        }
        return carried.isEmpty() ? null : carried;
    }
}
