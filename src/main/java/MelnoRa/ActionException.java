package MelnoRa;

/** An error raised by an operation, with the code the caller reports. */
public class ActionException extends Exception {
    private final String code;

    public ActionException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
