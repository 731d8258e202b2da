package MelnoRa;

/**
 * Stand-in for a script engine: it keeps its settings but has no interpreter, so evaluating a
 * script fails with a ProcessorException.
 */
class ScriptProcessor {
    public boolean initializing;
    protected final OutputListener listener;
    protected final Object parent;
    protected boolean loggingEnabled = true;
    protected boolean embedded;
    protected int mode;
    protected byte[] input = new byte[0];
    protected int timeout;

    ScriptProcessor(OutputListener listener, Object parent) throws ProcessorException {
        this.listener = listener;
        this.parent = parent;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setInput(byte[] input) {
        this.input = input;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String evaluate(String script) throws ProcessorException {
        throw new ProcessorException("This build has no script engine.");
    }
}
