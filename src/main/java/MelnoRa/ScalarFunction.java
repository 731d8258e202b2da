package MelnoRa;

/** A rewrite of a function call into another before it is evaluated. */
public interface ScalarFunction {
    boolean matches(Expression2 exp);

    Expression convert(Expression2 exp) throws Exception;
}
