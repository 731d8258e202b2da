package MelnoRa;

import java.sql.Types;

/** An operator of two values (OperationNode): + - * / % on numbers, || on texts, computed by the operator's Calculator. */
class Arithmetic extends SqlFunction {
    Arithmetic(String operator) {
        super(operator, "||".equals(operator) ? Types.VARCHAR : Types.DECIMAL, 2, 2);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        return new FunctionContext(getName(), null).getCalculator().apply(args[0], getSqlType(), args[1], null);
    }
}
