package MelnoRa;

public class FunctionCall extends Expression2 {
    private final ExpressionList<Expression> arguments;

    public FunctionCall(String name, ExpressionList<Expression> arguments) {
        super(null, name);
        this.arguments = arguments;
    }

    public ExpressionList<Expression> getArguments() {
        return arguments;
    }
}
