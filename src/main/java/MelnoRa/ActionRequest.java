package MelnoRa;

/** An operation: reads its inputs from the call context and writes its rows to it. */
public interface ActionRequest {
    void execute(ConfigContext context) throws ActionException;

    default String getName() {
        return "";
    }
}
