package MelnoRa;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/** The ids of the result iterators that a connection holds open, released when their result closes. */
public final class IteratorRegistry {
    private static final Map<ConnectionSettings, ArrayList<String>> ITERATORS = new WeakHashMap<>();

    private IteratorRegistry() {
    }

    public static synchronized void release(ConnectionSettings connection, long id) {
        ArrayList<String> ids = ITERATORS.get(connection);
        if (ids != null) {
            ids.remove(String.valueOf(id));
        }
    }

    /** The connection's open iterator ids, or null when it holds none. */
    public static synchronized ArrayList<String> getIteratorIds(ConnectionSettings connection) {
        ArrayList<String> ids = ITERATORS.get(connection);
        return ids == null || ids.isEmpty() ? null : new ArrayList<>(ids);
    }
}
