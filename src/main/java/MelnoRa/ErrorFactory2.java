package MelnoRa;

/** Error messages with {0}-style arguments. */
final class ErrorFactory2 {
    private ErrorFactory2() {
    }

    static String format(String template, Object[] args) {
        return StringUtil.format(template, args);
    }
}
