package MelnoRa;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.List;

/** The context of a row-evaluated function: the row, and the arithmetic of the function (getCalculator). */
public class FunctionContext implements Context {
    private final String function;
    private final RowCollection row;

    public FunctionContext(String function, RowCollection row) {
        this.function = function;
        this.row = row;
    }

    public RowCollection getRow() {
        return row;
    }

    /** The argument list of the function: none, as a row-evaluated function holds its parameters itself. */
    public List<Argument> getArguments() {
        return List.of();
    }

    /** POWER raises lhs to the operand: exactly for a whole exponent, else in double precision. */
    public Calculator getCalculator() throws ActionException {
        if (!"POWER".equalsIgnoreCase(function)) {
            throw ErrorFactory2.create("Formula", "The method '{0}' is not supported yet.", new Object[] {function});
        }
        return (lhs, type, operand, context) -> {
            BigDecimal base = ValueComparator.toNumber(lhs);
            BigDecimal exponent = operand == null ? null : ValueComparator.toNumber(operand);
            if (base == null || exponent == null) {
                return null;
            }
            if (type == Types.INTEGER && exponent.signum() >= 0 && exponent.compareTo(BigDecimal.valueOf(999)) <= 0) {
                return base.pow(exponent.intValue(), context == null ? MathContext.UNLIMITED : context);
            }
            return new BigDecimal(Math.pow(base.doubleValue(), exponent.doubleValue()), MathContext.DECIMAL64);
        };
    }
}
