package MelnoRa;

import java.util.List;

/**
 * A comparison on the row with SQL's three-valued logic: a comparison with NULL is UNKNOWN; IS [NOT] NULL is
 * TRUE or FALSE; x IN (...) is TRUE when an item matches, else UNKNOWN when x or an item is NULL.
 */
class CompareFilter extends AbstractSyncNode implements Rule {
    private static final ValueComparator comparator = new ValueComparator();
    private final SyncNode left;
    private final CompareOp operator;
    private final String custom;
    private final List<SyncNode> right;

    CompareFilter(SyncNode left, CompareOp operator, String custom, List<SyncNode> right) {
        super(operator == CompareOp.CUSTOM ? custom : operator.toString(), null);
        this.left = left;
        this.operator = operator;
        this.custom = custom;
        this.right = right;
    }

    @Override
    public void open(SyncContext context) throws Exception {
        super.open(context);
        left.open(context);
        for (SyncNode node : right) {
            node.open(context);
        }
    }

    @Override
    public CursorBase evaluate(RowCollection row) throws Exception {
        CursorBase value = left.evaluate(row);
        if (custom != null && custom.startsWith("IS")) {
            return Result.of(value.isNull() == custom.equals("IS NULL"));
        }
        boolean negated = operator == CompareOp.NOT_IN || "NOT LIKE".equals(custom);
        CompareOp op = operator == CompareOp.IN || operator == CompareOp.NOT_IN ? CompareOp.EQUAL : operator == CompareOp.CUSTOM ? CompareOp.LIKE : operator;
        Result result = value.isNull() ? Result.UNKNOWN : Result.FALSE;
        for (int i = 0; i < right.size() && result != Result.TRUE && !value.isNull(); i++) {
            CursorBase item = right.get(i).evaluate(row);
            result = item.isNull() ? Result.UNKNOWN : comparator.matches(value.getValue(), item.getValue(), op) ? Result.TRUE : result;
        }
        return negated && !result.isNull() ? Result.of(result == Result.FALSE) : result;
    }

    @Override
    public CursorBase resolve(RowCollection row) throws Exception {
        return evaluate(row);
    }
}
