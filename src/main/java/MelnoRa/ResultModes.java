package MelnoRa;

/** Page sizes with a special meaning: -1 asks for no rows (columns only), -2 for the first row only. */
public final class ResultModes {
    public static boolean isEmpty(int pageSize) {
        return pageSize == -1;
    }

    public static boolean isFirstOnly(int pageSize) {
        return pageSize == -2;
    }
}
