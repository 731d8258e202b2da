package MelnoRa;

/** A response could not be read or written. */
public class ResultException extends ActionException {
    public ResultException(Throwable cause) {
        super("500", StringUtil.errorMessage(cause), cause);
    }
}
