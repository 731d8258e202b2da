package MelnoRa;

/** Logs the opening and closing of a query connection. */
public class HubspotTracer extends HubspotClient {
    /** Turns off the grouping of a join's equal columns (PropagationList). */
    static boolean skipPropagation;

    public HubspotTracer(ConnectionSettings settings, Connection inner) {
        super(settings, inner);
    }

    @Override
    public void open() throws Exception {
        settings.log(2, LogCategory.request, "Opening the connection to the REST API.");
        super.open();
    }

    @Override
    public void close() throws Exception {
        settings.log(2, LogCategory.request, "Closing the connection to the REST API.");
        super.close();
    }
}
