package MelnoRa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * One run of an operation for a page of a query (Session.startQuery): the operation runs for the request's item
 * plus the page's parameters (such as "rows@next"), in a context that shares the request's named objects; each
 * row goes to the listener as it is emitted. A ResultHandler drives it (fetch, then getRows).
 */
public class QueryHandle implements RowSource, ActionResponse {
    private final ConfigContext request;
    private final Class<?> operation;
    private final Hashtable<?, ?> parameters;
    private final RowListener listener;
    private final List<PropertyField> rows = new ArrayList<>();
    private volatile boolean cancelled;
    private boolean done;

    public QueryHandle(ConfigContext request, Class<?> operation, Hashtable<?, ?> parameters, RowListener listener) {
        this.request = request;
        this.operation = operation;
        this.parameters = parameters;
        this.listener = listener;
    }

    @Override
    public synchronized List<PropertyField> getRows() throws Exception {
        if (!done) {
            done = true;
            PropertyField item = new PropertyField();
            StringUtil.copyValues(request.getRecord(), item, true);
            for (Map.Entry<?, ?> parameter : parameters.entrySet()) {
                item.set(parameter.getKey().toString(), String.valueOf(parameter.getValue()));
            }
            try {
                request.runRequest((ActionRequest) operation.getDeclaredConstructor().newInstance(), item, this);
            } finally {
                listener.onEvent(EventListener.END);
            }
        }
        return rows;
    }

    @Override
    public void processRow(PropertyField row) throws ActionException {
        if (cancelled) {
            throw new ActionException("", "The query was cancelled.");
        }
        rows.add(row);
        listener.onRow(new RowEvent(this, rows.size() - 1), row);
    }

    /** Stops the run at its next row. */
    public void cancel() {
        cancelled = true;
    }
}
