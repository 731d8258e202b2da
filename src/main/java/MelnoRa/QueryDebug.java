package MelnoRa;

/** When enabled, the Normalizer prints the statement before its rules and after each one (to System.out). */
public final class QueryDebug {
    public static boolean enabled;

    private QueryDebug() {
    }
}
