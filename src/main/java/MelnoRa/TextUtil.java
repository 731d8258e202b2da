package MelnoRa;

final class TextUtil {
    private TextUtil() {
    }

    public static boolean isNullOrEmpty(String s) {
        return StringUtil.isNullOrEmpty(s);
    }
}
