package MelnoRa;

/** Receives the rows of a sub-operation, one at a time. */
public interface ActionResponse {
    void processRow(PropertyField row) throws ActionException;
}
