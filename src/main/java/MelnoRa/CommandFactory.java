package MelnoRa;

/** Makes the command of a statement: the CACHE command (UpdateCommand) or a query (CachedQueryStatement). */
public class CommandFactory {
    public Command create(ConnectionSettings provider, int flags, String sql) throws ActionException {
        return create(provider, flags, QueryConfig.parse(sql));
    }

    public Command create(ConnectionSettings provider, int flags, QueryConfig query) {
        Command command = query.getAction() == Action.CACHE ? new UpdateCommand() : new CachedQueryStatement();
        command.provider = provider;
        command.query = query;
        command.queryFlags = flags;
        return command;
    }
}
