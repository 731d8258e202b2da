package MelnoRa;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;

/** A group's running aggregate (COUNT, SUM, AVG, MIN or MAX); NULL arguments are skipped. */
public class GroupCounter implements CursorBase {
    private final String function;
    private long count;
    private BigDecimal sum;
    private CursorBase min;
    private CursorBase max;

    public GroupCounter(String function) {
        this.function = function == null ? "COUNT" : function.toUpperCase();
    }

    public void add(CursorBase value) {
        if (value == null || value.isNull()) {
            return;
        }
        count++;
        BigDecimal number = ValueComparator.toNumber(value.getValue());
        if (number != null && (function.equals("SUM") || function.equals("AVG"))) {
            sum = sum == null ? number : sum.add(number);
        }
        if (min == null || value.compareWith(min, null) < 0) {
            min = value;
        }
        if (max == null || value.compareWith(max, null) > 0) {
            max = value;
        }
    }

    public void reset() {
        count = 0;
        sum = null;
        min = null;
        max = null;
    }

    public GroupCounter copy() {
        GroupCounter copy = new GroupCounter(function);
        copy.count = count;
        copy.sum = sum;
        copy.min = min;
        copy.max = max;
        return copy;
    }

    /** The aggregate's value: COUNT of no rows is 0, the others are NULL. */
    public CursorBase getResult() {
        switch (function) {
            case "SUM": return new ColumnValue(sum, Types.DECIMAL, true);
            case "AVG": return new ColumnValue(sum == null ? null : sum.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64), Types.DECIMAL, true);
            case "MIN": return min == null ? new ColumnValue(null, Types.VARCHAR, true) : min;
            case "MAX": return max == null ? new ColumnValue(null, Types.VARCHAR, true) : max;
            default: return new ColumnValue(count, Types.BIGINT, true);
        }
    }

    @Override
    public boolean isNull() {
        return getResult().isNull();
    }

    @Override
    public int compareWith(CursorBase other, SyncContext context) {
        return getResult().compareWith(other, context);
    }

    @Override
    public Object getValue() {
        return getResult().getValue();
    }
}
