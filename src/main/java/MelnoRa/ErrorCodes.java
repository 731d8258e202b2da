package MelnoRa;

/** Builds operation errors whose message is translated through a MessageSource. */
public final class ErrorCodes {
    public static final String DOMAIN = "errors";
    private static String locale = "en";

    private ErrorCodes() {
    }

    public static void setLocale(String name) {
        locale = name;
    }

    public static ActionException create(MessageSource source, String category, String code, Object... params) {
        return new ActionException(category, StringUtil.format(source.translate(DOMAIN, code), params));
    }
}
