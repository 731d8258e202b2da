package MelnoRa;

import java.util.Hashtable;

/**
 * A statement run on a provider connection (CommandFactory makes it): execute validates it, prepares the settings,
 * runs it and hands its result to processResult.
 */
public abstract class Command {
    protected ConnectionSettings provider;
    protected QueryConfig query;
    protected int queryFlags;
    protected boolean cacheQuery;
    protected ResultCallback preparedQuery;
    protected ParameterList parameters = new ParameterList();
    protected int executeOptions;

    /** Runs the statement with the values of its @name markers. */
    public ResultSet execute(ParameterList parameters) throws Exception {
        this.parameters = parameters;
        validate();
        prepareSettings();
        return processResult(executeQuery());
    }

    /** The columns of the tables the statement reads, by lower-case table name. */
    protected Hashtable<String, ColumnList> loadTables() throws Exception {
        return new Hashtable<>();
    }

    protected void validate() throws Exception {
    }

    protected void prepareSettings() throws Exception {
    }

    protected abstract ResultSet executeQuery() throws Exception;

    protected ResultSet processResult(ResultSet resultSet) throws Exception {
        return resultSet;
    }

    public String getCommandName() {
        return String.valueOf(query.getAction());
    }

    public void close() throws Exception {
        if (preparedQuery != null) {
            preparedQuery.close();
        }
        preparedQuery = null;
    }
}
