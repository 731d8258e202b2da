package MelnoRa;

/** Error messages with {0}-style arguments. */
final class ErrorFactory2 {
    private ErrorFactory2() {
    }

    static String format(String template, Object[] args) {
        return StringUtil.format(template, args);
    }

    /** An error of the kind (code) with the formatted message. */
    static ActionException create(String code, String template, Object[] args) {
        return new ActionException(code, format(template, args));
    }

    /** The message in the user's language (the messages are kept in English only). */
    static String localize(String message) {
        return message;
    }
}
