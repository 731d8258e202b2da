package MelnoRa;

import java.util.List;

/**
 * A SQL function. Over argument values: name, java.sql.Types result type, and the least and most arguments
 * (evaluate(EvalContext, Object[])). Row-evaluated: the operand it applies to (the first key of its
 * SyntaxDefinition) and its parameters (evaluate(FunctionContext, ResultSet)).
 */
public abstract class BaseFunction {
    protected static final ValueConverter converter = new ValueConverter();
    private final String name;
    private final int sqlType;
    private final int minArgs;
    private final int maxArgs;
    private final SyntaxDefinition def;
    private final List<Argument> parameters;

    protected BaseFunction(String name, int sqlType, int minArgs, int maxArgs) {
        this.name = name;
        this.sqlType = sqlType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.def = null;
        this.parameters = null;
    }

    /** A function without arguments that works on the result set it is given (ColumnMetadataProvider): INTEGER. */
    protected BaseFunction() {
        this(null, java.sql.Types.INTEGER, 0, 0);
    }

    protected BaseFunction(SyntaxDefinition def, String name, List<Argument> parameters) {
        this.name = name;
        this.sqlType = java.sql.Types.DECIMAL;
        this.minArgs = 1;
        this.maxArgs = 1 + parameters.size();
        this.def = def;
        this.parameters = parameters;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    /** Whether the function is evaluated on the row (evaluate(FunctionContext, ResultSet)). */
    public boolean isRowEvaluated() {
        return def != null;
    }

    /** Whether NULL arguments reach the function; otherwise a NULL argument makes the result NULL. */
    public boolean isNullSafe() {
        return false;
    }

    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        throw ErrorFactory2.create("Function", "The method '{0}' is not supported yet.", new Object[] {name});
    }

    /** The value of the operand the function applies to, on the context's row. */
    public Object evaluate(FunctionContext context, ResultSet resultSet) throws Exception {
        CursorBase value = def.getKeys().get(0).evaluate(context.getRow());
        return value == null ? null : value.getValue();
    }

    public Formula resolveFormula(FunctionContext context) throws Exception {
        return null;
    }

    /** The type of the function's value with its precision, scale and display size. */
    public PrecisionInfo getPrecisionInfo(FunctionContext context) throws Exception {
        int[] precision = FilterUtils.computePrecision(context.getArguments(), sqlType, null, null, null, false);
        return new PrecisionInfo(sqlType, precision[0], precision[1], precision[2]);
    }

    public int getParameterCount() {
        return parameters == null ? 0 : parameters.size();
    }

    public Argument getParameter(int index) {
        return parameters.get(index);
    }

    public void validateArguments(Object[] args) throws ActionException {
        if (args.length < minArgs || args.length > maxArgs) {
            throw ErrorFactory2.create("Function", "The function {0} takes {1} arguments, but {2} were given.",
                    new Object[] {name, minArgs == maxArgs ? String.valueOf(minArgs) : minArgs + " to " + maxArgs, args.length});
        }
    }

    protected boolean isNull(Object value) {
        return value == null;
    }
}
