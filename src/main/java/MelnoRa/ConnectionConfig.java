package MelnoRa;

/** The connection a component works for; it is told of the component's events. */
interface ConnectionConfig {
    void handleEvent(PathEvent event);
}
