package MelnoRa;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The pages that a query's PageFetcher has read and its QueryPageBuffer has not, in order; at most maxPages are
 * held, a further one waits until a page is read (or the buffer closes).
 */
public class PageBufferImpl implements PageBufferHolder {
    private final LinkedList<PageResult> pages = new LinkedList<>();
    private final int maxPages;
    private final ConnectionSettings settings;
    private boolean closed;

    public PageBufferImpl(int maxPages, ConnectionSettings settings) {
        this.maxPages = Math.max(1, maxPages);
        this.settings = settings;
    }

    public synchronized void add(List<PropertyField> rows) {
        while (pages.size() >= maxPages && !closed) {
            SyncUtil.waitOn(this, 200);
        }
        pages.add(new PageResult(rows == null ? new ArrayList<>() : rows, this));
        SyncUtil.signal(this);
    }

    public synchronized int size() {
        return pages.size();
    }

    @Override
    public synchronized PageResult nextPage(int timeoutMillis) throws ActionException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (pages.isEmpty() && !closed && (timeoutMillis < 0 || System.currentTimeMillis() < end)) {
            SyncUtil.waitOn(this, timeoutMillis < 0 ? 200 : Math.max(1, Math.min(200, end - System.currentTimeMillis())));
        }
        if (pages.isEmpty()) {
            if (!closed) {
                settings.log(2, LogCategory.PAGE, "No page came within " + timeoutMillis + " ms.");
            }
            return null;
        }
        PageResult page = pages.removeFirst();
        SyncUtil.signal(this);
        return page;
    }

    @Override
    public synchronized void close() {
        closed = true;
        pages.clear();
        SyncUtil.signal(this);
    }
}
