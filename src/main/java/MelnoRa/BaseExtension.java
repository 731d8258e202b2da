package MelnoRa;

/** Base of the driver's extensions; creates the errors they throw. */
public class BaseExtension {
    public static ApiException create(String code, String message, String[] args) {
        for (int i = 0; i < args.length; i++) {
            message = message.replace("{" + i + "}", args[i]);
        }
        return new ApiException(code, message);
    }

    public static ApiException createException(String code, String message, String[] args) {
        return create(code, message, args);
    }

    public static ApiException error(String code, String message) {
        return new ApiException(code, message);
    }

    public static ApiException createError(String code, String message) {
        return new ApiException(code, message);
    }
}
