package MelnoRa;

public class FunctionCall extends Expression2 {
    private final ExpressionList<Expression> arguments;

    public FunctionCall(String name, ExpressionList<Expression> arguments) {
        this(name, 0, arguments);
    }

    private final int dateType;

    /** A call with a declared java.sql.Types result type (0: none). */
    public FunctionCall(String name, int dateType, ExpressionList<Expression> arguments) {
        super(null, name);
        this.arguments = arguments;
        this.dateType = dateType;
    }

    public int getDateType() {
        return dateType;
    }

    @Override
    public boolean isTyped() {
        return dateType != 0;
    }

    public ExpressionList<Expression> getArguments() {
        return arguments;
    }

    private boolean distinct;

    /** Whether the call is an aggregate over distinct values: COUNT(DISTINCT col). */
    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(getName()).append(distinct ? "(DISTINCT " : "(");
        for (int i = 0; i < arguments.size(); i++) {
            text.append(i > 0 ? ", " : "").append(text(arguments.get(i)));
        }
        return text.append(")").toString();
    }
}
