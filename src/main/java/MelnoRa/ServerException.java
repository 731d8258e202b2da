package MelnoRa;

public class ServerException extends ActionException {
    public ServerException(String message) {
        super("500", message);
    }

    public ServerException(Throwable cause) {
        super("500", StringUtil.errorMessage(cause), cause);
    }
}
