package MelnoRa;

/** Base of the log targets that belong to a component. */
abstract class LogBase implements LogTarget {
    protected final Object owner;
    protected final Object context;

    protected LogBase(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }
}
