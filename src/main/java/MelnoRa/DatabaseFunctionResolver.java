package MelnoRa;

/** The functions of a query that the database runs itself, for the rewrites of Row.normalize. */
public class DatabaseFunctionResolver {
    private final ConnectionSettings provider;

    public DatabaseFunctionResolver(ConnectionSettings provider) {
        this.provider = provider;
    }
}
