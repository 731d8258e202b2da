package MelnoRa;

/** An operation that a script name stands for: the registered class that runs it. */
public class OperationDefinition {
    private final String name;
    private final Class<?> type;

    public OperationDefinition(String name, Class<?> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }
}
