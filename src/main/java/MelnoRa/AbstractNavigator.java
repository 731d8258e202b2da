package MelnoRa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a drive service client (items with ids, listed by query, one page at a time): it keeps
 * the query and the listed items but has no client, so each call to the service fails with code 601.
 */
abstract class AbstractNavigator {
    protected final Object connection;
    protected final Object caller;
    private final Map<String, String> queryParameters = new HashMap<>();
    private final List<Object> items = new ArrayList<>();
    private String nextPageToken = "";

    protected AbstractNavigator(Object connection, Object caller) {
        this.connection = connection;
        this.caller = caller;
    }

    /** Passes on an event about a listed or resolved item. */
    protected abstract void dispatch(PathEvent event);

    protected static int lengthOf(String s) {
        return s == null ? 0 : s.length();
    }

    protected Map<String, String> getQueryParameters() {
        return queryParameters;
    }

    protected void setQueryParameter(String name, String value) {
        queryParameters.put(name, value);
    }

    protected List<Object> getItems() {
        return items;
    }

    protected String getNextPageToken() {
        return nextPageToken;
    }

    protected void fetchNextPage() {
        throw unavailable();
    }

    protected void fetchItem(String id, String fields, FileEntry into) {
        throw unavailable();
    }

    protected String createChild(String name, String parentId) {
        throw unavailable();
    }

    protected void updateItem(String id) {
        throw unavailable();
    }

    protected void patchItem(String id, String body) {
        throw unavailable();
    }

    protected String moveItems(String targetFolder, String sourceFolder) {
        throw unavailable();
    }

    protected void copyFile(String id, String name, String folderId) {
        throw unavailable();
    }

    protected void deleteById(String id) {
        throw unavailable();
    }

    private static DataFormatException unavailable() {
        return new DataFormatException(601, "This build has no drive service client.");
    }
}
