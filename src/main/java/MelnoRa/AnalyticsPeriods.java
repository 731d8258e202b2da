package MelnoRa;

import java.util.Arrays;
import java.util.List;

public class AnalyticsPeriods {
    public static final int TOTAL = 0, DAILY = 1, WEEKLY = 2, MONTHLY = 3;
    private static final String[] dimensions = new String[6];
    private static final int[] periods = new int[6];
    private static final List[] filterKeys = new List[6];

    public static synchronized void reset() {
        Arrays.fill(dimensions, null);
        Arrays.fill(periods, TOTAL);
        Arrays.fill(filterKeys, null);
    }

    public static int resolvePeriod(String granularity) {
        String period = granularity.toLowerCase();
        return period.endsWith("daily") ? DAILY : period.endsWith("weekly") ? WEEKLY : period.endsWith("monthly") ? MONTHLY : TOTAL;
    }

    public static synchronized void setDimension(int index, String name) {
        dimensions[index] = name;
    }

    public static synchronized void setPeriod(int index, int period, List keys) {
        periods[index] = period;
        filterKeys[index] = keys;
    }
}
