package MelnoRa;

import java.util.Hashtable;

/** A statement as it is handed to the provider connection to run: the parsed query, its flags, options and parameters. */
public class Cache {
    private final Row query;
    private final int flags;
    private final Hashtable<String, Object> options;
    private final Hashtable<String, Object> parameters;

    public Cache(Row query, int flags, Hashtable<String, Object> options, Hashtable<String, Object> parameters) {
        this.query = query;
        this.flags = flags;
        this.options = options == null ? new Hashtable<>() : options;
        this.parameters = parameters == null ? new Hashtable<>() : parameters;
    }

    public Row getQuery() {
        return query;
    }

    public SqlNode getStatement() {
        return query.getNode();
    }

    public int getFlags() {
        return flags;
    }

    /** Named options of the run, such as "SpName" (the procedure's TableRef2 when the statement has no FROM). */
    public Hashtable<String, Object> getOptions() {
        return options;
    }

    public Hashtable<String, Object> getParameters() {
        return parameters;
    }
}
