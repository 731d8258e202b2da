package MelnoRa;

/** A function over argument values. */
public abstract class SqlFunction extends BaseFunction {
    protected SqlFunction(String name, int sqlType, int minArgs, int maxArgs) {
        super(name, sqlType, minArgs, maxArgs);
    }
}
