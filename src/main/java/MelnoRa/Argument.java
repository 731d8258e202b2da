package MelnoRa;

import java.math.BigDecimal;
import java.sql.Types;

/** A parameter of a row-evaluated function: a node evaluated on the context's row. */
public class Argument {
    private final SyncNode node;

    public Argument(SyncNode node) {
        this.node = node;
    }

    public Object getValue(FunctionContext context) throws Exception {
        CursorBase value = node.evaluate(context.getRow());
        return value == null ? null : value.getValue();
    }

    /** The value with its type: INTEGER for a whole number, DOUBLE for another number, else VARCHAR. */
    public Formula resolveFormula(FunctionContext context) throws Exception {
        Object value = getValue(context);
        BigDecimal number = value == null ? null : ValueComparator.toNumber(value);
        int type = number == null ? Types.VARCHAR : number.stripTrailingZeros().scale() <= 0 ? Types.INTEGER : Types.DOUBLE;
        return new Formula(type, value);
    }
}
