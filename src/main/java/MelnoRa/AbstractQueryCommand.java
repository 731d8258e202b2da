package MelnoRa;

/** A step of a query plan: works on the rows of its input and leaves its result. */
abstract class AbstractQueryCommand {
    protected ResultSet result;

    protected abstract void execute(ResultSet input) throws Exception;

    /** Takes the input, unchanged, as the result. */
    protected void run(ResultSet input) {
        result = input;
    }
}
