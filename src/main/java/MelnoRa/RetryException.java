package MelnoRa;

/** A request failed in a way that may succeed when sent again (rate limit, server busy). */
public class RetryException extends ActionException {
    public RetryException(String code, String message) {
        super(code, message);
    }
}
