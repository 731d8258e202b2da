package MelnoRa;

/** Stand-in for a licence server that cannot be had here: it finds no key and refuses every check. */
public class LicenseCheck {
    /** 0 would mean valid; this stand-in always refuses. */
    public static int check(int productId, Object context, String key) {
        return -1;
    }

    public static String readKey(int productId, Class<?> owner, int[] licenseType) {
        return null;
    }
}
