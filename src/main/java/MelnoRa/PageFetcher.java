package MelnoRa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The reading side of a QueryPageBuffer: reads a query's pages through PagedResultReader (the query's page
 * provider) and hands each page it reads to the request's "QueryPageBuffer" once that is in place.
 */
class PageFetcher extends PagedResultReader {
    private final List<PropertyField> allRows = new ArrayList<>();
    private List<PropertyField> lastPage;
    private boolean handedOn;
    private int pageCount;

    public PageFetcher(Session session, ConnectionSettings connection, ConfigContext request, Hashtable parameters, ResultCallback callback, Cache cache,
            Object source, int pageSize) throws ActionException {
        super(session, connection, request, parameters, callback, cache, source, pageSize);
    }

    /** Reads the first page; when that fails, the reader closes. */
    public void start() throws ActionException {
        try {
            getRows();
        } catch (Exception e) {
            try {
                reset();
            } catch (Exception ignored) {
                // the first error is the one reported
            }
            throw e instanceof ActionException ? (ActionException) e : new ActionException("", StringUtil.errorMessage(e), e);
        }
    }

    /** The rows of the page read last (reading the next one after hasMore()); a new page goes to the buffer. */
    @Override
    public List<PropertyField> getRows() throws Exception {
        List<PropertyField> rows = super.getRows();
        if (rows != lastPage) {
            lastPage = rows;
            handedOn = false;
            pageCount++;
            if (rows != null) {
                allRows.addAll(rows);
            }
        }
        PageBufferImpl buffer = (PageBufferImpl) request.getAttribute("QueryPageBuffer");
        if (!handedOn && buffer != null) {
            buffer.add(rows);
            handedOn = true;
        }
        return rows;
    }

    public boolean hasMore() throws Exception {
        return hasMorePages();
    }

    /** The rows of every page read so far. */
    public List<PropertyField> getAllRows() {
        return allRows;
    }

    /** The number of the page read last. */
    public String getKey() {
        return String.valueOf(pageCount);
    }

    public ColumnList getMetadata() throws Exception {
        return getTableMeta();
    }

    public Exception getException() {
        return getError();
    }

    public void close() throws Exception {
        reset();
    }
}
