package MelnoRa;

/**
 * Page sizes with a special meaning: -1 asks for no rows (columns only), -2 for the first row only, -3 for pages
 * that only the operation asks for (setQuery), not the rows' "rows@next".
 */
public final class ResultModes {
    public static boolean isEmpty(int pageSize) {
        return pageSize == -1;
    }

    public static boolean isFirstOnly(int pageSize) {
        return pageSize == -2;
    }

    /** No further page is read: only the columns or the first row are wanted. */
    public static boolean isDisabled(int pageSize) {
        return isEmpty(pageSize) || isFirstOnly(pageSize);
    }

    public static boolean isManual(int pageSize) {
        return pageSize == -3;
    }
}
