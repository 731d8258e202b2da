package MelnoRa;

/** An operation failed; the code is an HTTP status or an error category. */
public class ActionException extends Exception {
    private final String code;

    public ActionException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ActionException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
