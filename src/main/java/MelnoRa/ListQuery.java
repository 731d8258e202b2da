package MelnoRa;

/** An equi-join condition, left column = right column (EquiInnerJoinRule marks them). */
public class ListQuery extends Comparison {
    public ListQuery(ColumnPair left, ColumnPair right) {
        super(left, CompareOp.EQUAL, right);
    }
}
