package MelnoRa;

import java.util.List;

/**
 * A function call on the row: a function over argument values gets them evaluated (a NULL one makes the result
 * NULL unless the function is null-safe); a row-evaluated function works on the row itself.
 */
class FunctionNode extends AbstractSyncNode implements Rule {
    private final BaseFunction function;
    private final List<SyncNode> arguments;
    private final EvalContext evalContext;

    FunctionNode(BaseFunction function, List<SyncNode> arguments, EvalContext evalContext) {
        super(function.getName(), null);
        this.function = function;
        this.arguments = arguments;
        this.evalContext = evalContext;
    }

    @Override
    public void open(SyncContext context) throws Exception {
        super.open(context);
        for (SyncNode argument : arguments) {
            argument.open(context);
        }
    }

    @Override
    public CursorBase evaluate(RowCollection row) throws Exception {
        Object value;
        if (function.isRowEvaluated()) {
            value = function.evaluate(new FunctionContext(function.getName(), row), (ResultSet) null);
        } else {
            Object[] values = new Object[arguments.size()];
            boolean anyNull = false;
            for (int i = 0; i < values.length; i++) {
                values[i] = arguments.get(i).evaluate(row).getValue();
                anyNull |= values[i] == null;
            }
            value = anyNull && !function.isNullSafe() ? null : function.evaluate(evalContext, values);
        }
        return value instanceof CursorBase ? (CursorBase) value : new ColumnValue(value, function.getSqlType(), true);
    }

    @Override
    public CursorBase resolve(RowCollection row) throws Exception {
        return evaluate(row);
    }
}
