package MelnoRa;

/**
 * Forwards log messages to an underlying {@link LogTarget}, if one was supplied.
 */
class LogForwarder extends LogBase {

    /**
     * This is the underlying {@link LogTarget} to which we will send logging requests, or <code>null</code>.
     */
    private LogTarget target;

    /**
     * Creates a new instance of the {@link LogForwarder} class.
     */
    public LogForwarder(Object obj1, Object obj2) {
        super(obj1, obj2);

        if (obj1 instanceof LogTarget) {
            target = (LogTarget) obj1;
        }
    }

    @Override
    public void forwardMessage(int level, String message) {
        if (target != null) {
            target.forwardMessage(level, message);
        }
    }

}
