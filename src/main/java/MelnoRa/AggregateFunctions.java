package MelnoRa;

import java.util.Arrays;
import java.util.List;

/** The aggregate functions the engine computes (through GroupingIterator). */
public final class AggregateFunctions {
    private static final List<String> NAMES = Arrays.asList("COUNT", "SUM", "AVG", "MIN", "MAX");

    private AggregateFunctions() {
    }

    public static boolean isAggregate(String name) {
        return name != null && NAMES.contains(name.toUpperCase());
    }
}
