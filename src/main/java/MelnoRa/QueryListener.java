package MelnoRa;

/** Told of each query a command has run. */
public interface QueryListener {
    void onQueryExecuted(String command, QueryConfig query, ResultSet result);
}
