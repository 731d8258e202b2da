package MelnoRa;

/**
 * Stand-in for an SSH client session: it keeps the terminal settings and the event hooks but has no
 * SSH client, so opening a session or a channel, or sending on one, fails with code 601.
 */
abstract class SessionBase {
    protected static final byte[] emptyBytes = new byte[0];
    protected final Object sessionLock = new Object();
    protected final Object endpoint;
    protected Object parser;
    protected boolean ptyEnabled;
    protected String terminalType = "vt100";
    protected byte[] terminalModes = emptyBytes;
    protected int terminalWidth = 80;
    protected int terminalHeight = 24;
    protected int terminalPixels;
    protected int channel = -1;
    protected boolean promptSeen;
    private boolean stripAnsi;

    protected SessionBase(Object parser, Object endpoint) {
        this.parser = parser;
        this.endpoint = endpoint;
    }

    public void setParser(Object parser) {
        this.parser = parser;
    }

    public void reset() {
        channel = -1;
        promptSeen = false;
        stripAnsi = false;
    }

    protected String handleProperty(ConfigRequest property) {
        throw new DataFormatException(101, "Unknown property.");
    }

    public String getTerminalType() {
        return terminalType;
    }

    public boolean isStripAnsi() {
        return stripAnsi;
    }

    public void setStripAnsi(boolean stripAnsi) {
        this.stripAnsi = stripAnsi;
    }

    protected String getEndOfLine() {
        return "\r\n";
    }

    /** Ends a connect attempt: wakes the threads waiting for it. */
    protected void completeConnect() {
        synchronized (sessionLock) {
            sessionLock.notifyAll();
        }
    }

    protected void openSession() {
        throw unavailable();
    }

    protected int openChannel(String type) {
        throw unavailable();
    }

    protected void requestPty(int channel, String terminalType, int width, int height, int pixels, String modes) {
        throw unavailable();
    }

    protected void sendChannelRequest(int channel, String request, String value) {
        throw unavailable();
    }

    protected void changeWindowSize(int channel, int width, int height, int pixels) {
        throw unavailable();
    }

    protected void processIncoming() {
        throw unavailable();
    }

    protected void sendData(byte[] data) {
        throw unavailable();
    }

    public abstract void onStatus(int statusCode, String statusPhrase);

    public abstract void onMessage(int code, String text);

    public abstract void onError(int faultCode, String faultString);

    public abstract void onExtendedData(byte[] buffer);

    public abstract void onData(byte[] buffer);

    private static DataFormatException unavailable() {
        return new DataFormatException(601, "This build has no SSH client.");
    }
}
