/*
 * A connection that forwards warnings, errors, resets, notices, subscribe and publish events to a
 * wrapped Connection2, and passes received data frames on as messages. Info events reach both the
 * base class and the delegate. The constructor reuses the delegate's settings and sets subprotocol
 * "mqtt", frame type 2 and no compression. runGuarded holds inSuperCall while the base class runs.
 */
package MelnoRa;

class LoggingConnectionWrapper extends BaseConnection
{

    public LoggingConnectionWrapper(Connection2 connection2)
    {
        super(null, connection2.settings);
        delegate = null;
        // The delegate is assigned only after the base constructor, so the callbacks above depend
        // on construction having finished.
        inSuperCall = false;
        delegate = connection2;
        configure();
    }

    @Override
    public void runGuarded()
    {
        // The flag is cleared in finally, so a run that throws does not leave data forwarding
        // switched off.
        inSuperCall = true;
        try
        {
            super.runGuarded();
        }
        finally
        {
            inSuperCall = false;
        }
    }

    @Override
    public void onWarning(int i, String s)
    {
        delegate.onWarning(i, s);
    }

    @Override
    public void onInfo(int i, String s)
    {
        // The base class handles info first, then the delegate is told.
        super.onInfo(i, s);
        delegate.onInfo(i, s);
    }

    @Override
    public void onError(int i, String s)
    {
        delegate.onError(i, s);
    }

    @Override
    public void onReset()
    {
        delegate.onReset();
    }

    @Override
    public void onNotice(String s)
    {
        delegate.onNotice(s);
    }

    // Frames sent while the base class is running are not forwarded.
    @Override
    protected void onData(int i, byte abyte0[], boolean flag, boolean flag1)
    {
        // Only the payload and the first flag reach onMessage; the frame number and the second
        // flag are dropped.
        if(!inSuperCall)
            delegate.onMessage(abyte0, flag);
    }

    @Override
    public void onSubscribe(String s, int i, String s1, String s2)
    {
        delegate.onSubscribe(s, i, s1, s2);
    }

    @Override
    public void onPublish(byte abyte0[], String s, String s1, String s2, boolean aflag[])
    {
        delegate.onPublish(abyte0, s, s1, s2, aflag);
    }

    private void configure()
    {
        setSubProtocol("mqtt");
        setFrameType(2);
        setCompressionEnabled(false);
    }

    private Connection2 delegate;
    private boolean inSuperCall;
}
