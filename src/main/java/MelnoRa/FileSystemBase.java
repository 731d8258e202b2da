package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an object-storage client: it keeps the listing settings and the listed items but has
 * no client, so each call to the storage fails with code 601.
 */
abstract class FileSystemBase {
    protected final Object owner;
    protected final Object context;
    protected String folder = "";
    protected String basePath = "";
    protected String pattern = "";
    protected String prefix = "";
    protected boolean deleting;
    protected int listedCount;
    private final List<Object> items = new ArrayList<>();

    protected FileSystemBase(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    /** Sets the folder (bucket) that the following calls work in. */
    protected void checkPath(String folder) {
        this.folder = folder;
    }

    protected void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    protected void setPattern(String pattern) {
        this.pattern = pattern;
    }

    protected void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    protected void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    protected List<Object> getItems() {
        return items;
    }

    /** The number of items in the page last loaded. */
    protected int pendingCount() {
        return items.size();
    }

    /** Adds a page's items to the count of items listed; returns the page's count. */
    protected int countItems(int count) {
        listedCount += count;
        return count;
    }

    protected void finishListing() {
        items.clear();
        listedCount = 0;
    }

    protected RemoteItem getItem(String name) {
        throw unavailable();
    }

    protected void loadNextPage() {
        throw unavailable();
    }

    protected void createRootFolder() {
        throw unavailable();
    }

    protected void createEntry(String name) {
        throw unavailable();
    }

    protected void removeEntry(String name) {
        throw unavailable();
    }

    protected void removeFolderEntry(String name) {
        throw unavailable();
    }

    protected void deleteRoot() {
        throw unavailable();
    }

    protected void move(String name, String targetFolder, String targetName) {
        throw unavailable();
    }

    private static DataFormatException unavailable() {
        return new DataFormatException(601, "This build has no object-storage client.");
    }
}
