package MelnoRa;

public abstract class Expression extends Node {
    /** Whether the expression is written in parentheses (the parser's, or WrapSubExprRule's where precedence needs them). */
    boolean wrapped;

    /** The expression as SQL, in parentheses when wrapped. */
    static String text(Expression expression) {
        return expression == null ? "NULL" : expression.wrapped ? "(" + expression + ")" : expression.toString();
    }
}
