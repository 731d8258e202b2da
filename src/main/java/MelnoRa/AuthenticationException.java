package MelnoRa;

public class AuthenticationException extends ActionException {
    public AuthenticationException(String code, String message) {
        super(code, message);
    }
}
