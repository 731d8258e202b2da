package MelnoRa;

/** The API answered that the requested item does not exist. */
public class NotFoundException extends ApiException {
    public NotFoundException(String message) {
        super("404", message);
    }
}
