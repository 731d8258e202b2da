package MelnoRa;

public class NotFoundException extends ActionException {
    public NotFoundException(String message) {
        super("404", message);
    }
}
