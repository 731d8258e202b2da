package MelnoRa;

import java.util.List;

/**
 * Functions the engine knows under another name or form are written as it evaluates them. CORE: CURDATE() is
 * CURRENT_DATE (CurrentDateFunction). ALL also: POW is POWER, DATE_TRUNC is DATE_TRUNC2, and COALESCE, IFNULL,
 * ISNULL and NVL are CASE WHEN a IS NOT NULL THEN a ... ELSE last END.
 */
final class FunctionSubstituteRule extends RuleVisitor {
    private static final ScalarFunction[] CORE = { new CurrentDateFunction() };
    private final SubstitutionScope scope;

    public FunctionSubstituteRule(QueryTableOption option, QueryContext context, List<Exception> errors, SubstitutionScope scope) {
        super(option, context, errors);
        this.scope = scope;
    }

    @Override
    protected void apply(SelectQuery query) throws Exception {
        rewriteQuery(query, e -> {
            if (!(e instanceof FunctionCall)) {
                return e;
            }
            FunctionCall call = (FunctionCall) e;
            try {
                for (ScalarFunction function : CORE) {
                    if (function.matches(call)) {
                        return copy(e, function.convert(call));
                    }
                }
            } catch (Exception error) {
                errors.add(error);
            }
            if (scope == SubstitutionScope.CORE) {
                return e;
            }
            switch (call.getName().toUpperCase()) {
                case "POW":
                    return copy(e, new FunctionCall("POWER", call.getArguments()));
                case "DATE_TRUNC":
                    return copy(e, new FunctionCall("DATE_TRUNC2", call.getArguments()));
                case "COALESCE": case "IFNULL": case "ISNULL": case "NVL":
                    ExpressionList<Expression> arguments = new ExpressionList<>();
                    arguments.add(new Literal((String) null));
                    List<Expression> values = call.getArguments();
                    for (Expression value : values.subList(0, Math.max(0, values.size() - 1))) {
                        arguments.add(comparison(value, CompareOp.CUSTOM, null, "IS NOT NULL"));
                        arguments.add(value);
                    }
                    arguments.addAll(values.subList(Math.max(0, values.size() - 1), values.size()));
                    return values.size() < 2 ? e : copy(e, new FunctionCall("CASE", arguments));
                default:
                    return e;
            }
        });
    }
}
