package MelnoRa;

import java.util.Hashtable;

/** A call of a named operation script (such as "sys_resultset_close.rsd") for a statement, with its parameters. */
public class OperationCall {
    private final Object source;
    private final String scriptName;
    private final CallType type;
    private final Hashtable<?, ?> parameters;

    public OperationCall(Object caller, Object source, Object target, int depth, String scriptName, int timeout, CallType type, Hashtable<?, ?> parameters) {
        this.source = source;
        this.scriptName = scriptName;
        this.type = type;
        this.parameters = parameters == null ? new Hashtable<>() : parameters;
    }

    public Object getSource() {
        return source;
    }

    public Object getScriptName() {
        return scriptName;
    }

    public CallType getType() {
        return type;
    }

    public Hashtable<?, ?> getParameters() {
        return parameters;
    }
}
