package MelnoRa;

/** An unchecked error with a numeric code, raised for bad input or a failed operation. */
public class DataFormatException extends RuntimeException {
    private final int code;

    public DataFormatException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DataFormatException(Throwable cause) {
        super(describe(cause), cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }

    public static String describe(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
