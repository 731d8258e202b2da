package MelnoRa;

import java.util.Arrays;
import java.util.List;

/** Names of the functions the engine evaluates row by row. */
final class FunctionNames {
    private static final List<String> SCALAR = Arrays.asList("CASE", "POWER", "DATE_TRUNC2", "CURRENT_DATE", "CURDATE");

    private FunctionNames() {
    }

    static boolean isScalarFunction(String name) {
        return name != null && SCALAR.contains(name.toUpperCase());
    }
}
