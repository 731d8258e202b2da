package MelnoRa;

import java.io.File;

/** Small text and path helpers. */
public final class HashtableEnumerations {
    private HashtableEnumerations() {
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String combinePath(String parent, String child) {
        return new File(parent, child).getPath();
    }
}
