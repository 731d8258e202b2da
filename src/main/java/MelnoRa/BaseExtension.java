package MelnoRa;

/** Factories for operation errors whose message has {n} placeholders. */
public class BaseExtension {
    public static ActionException create(String code, String message, String[] args) {
        return new ActionException(code, StringUtil.format(message, (Object[]) args));
    }

    public static ActionException createException(String code, String message, String[] args) {
        return create(code, message, args);
    }

    public static ActionException error(String code, String message) {
        return new ActionException(code, message);
    }

    public static ActionException createError(String code, String message) {
        return new ActionException(code, message);
    }
}
