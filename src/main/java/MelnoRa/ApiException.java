package MelnoRa;

/** An error reported by the service's API or found while preparing a call to it. */
public class ApiException extends ActionException {
    public ApiException(String code, String message) {
        super(code, message);
    }
}
