package MelnoRa;

import java.util.Hashtable;

/** A statement as it is handed to the provider connection to run: the parsed query, its flags, options and parameters. */
public class Cache implements ResultCallback {
    private static final java.util.concurrent.atomic.AtomicLong IDS = new java.util.concurrent.atomic.AtomicLong();
    private final long id = IDS.incrementAndGet();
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

    /** The statement's number in this process. */
    public long getId() {
        return id;
    }

    /** What the log names the statement by: its kind and table. */
    public String getQueryText() {
        return query.isEmpty() ? String.valueOf(query.getAction()) : query.getAction() + " " + query.getNode().getTableName();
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
