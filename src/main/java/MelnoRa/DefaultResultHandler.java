package MelnoRa;

/** The result handler of a command that reads from no row source of its own. */
public class DefaultResultHandler extends ResultHandler {
    public DefaultResultHandler() {
        super(null, null);
    }
}
