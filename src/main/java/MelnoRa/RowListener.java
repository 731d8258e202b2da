package MelnoRa;

/** Hears each row of a running query as it is emitted, and the query's events. */
public interface RowListener extends EventListener {
    void onRow(RowEvent event, PropertyField row) throws ActionException;
}
