package MelnoRa;

/** Small text helpers. */
public final class HashtableEnumerations {
    private HashtableEnumerations() {
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
