package MelnoRa;

import java.math.MathContext;

/** The arithmetic of a function: lhs combined with an operand of the given java.sql.Types type. */
public interface Calculator {
    Object apply(Object lhs, int type, Object operand, MathContext context) throws Exception;
}
