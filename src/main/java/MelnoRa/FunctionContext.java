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

    /**
     * POWER raises lhs to the operand: exactly for a whole exponent, else in double precision. The operators + - * / %
     * compute on numbers (NULL for a value that is none, or a division by zero); || joins texts.
     */
    public Calculator getCalculator() throws ActionException {
        if ("||".equals(function)) {
            return (lhs, type, operand, context) -> lhs == null || operand == null ? null : String.valueOf(lhs) + operand;
        } else if (function.length() == 1 && "+-*/%".contains(function)) {
            return (lhs, type, operand, context) -> {
                BigDecimal a = ValueComparator.toNumber(lhs);
                BigDecimal b = ValueComparator.toNumber(operand);
                if (a == null || b == null || b.signum() == 0 && "/%".contains(function)) {
                    return null;
                }
                switch (function) {
                    case "+": return a.add(b);
                    case "-": return a.subtract(b);
                    case "*": return a.multiply(b);
                    case "/": return a.divide(b, MathContext.DECIMAL64).stripTrailingZeros();
                    default: return a.remainder(b);
                }
            };
        }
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
            double result = Math.pow(base.doubleValue(), exponent.doubleValue());
            if (Double.isNaN(result) || Double.isInfinite(result)) {
                return null;
            }
            return new BigDecimal(result, MathContext.DECIMAL64);
        };
    }
}
