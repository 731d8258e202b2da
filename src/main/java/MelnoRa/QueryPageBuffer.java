/*
 * Walks query results page by page. The constructor starts a PageFetcher that fills a
 * PageBufferImpl holding up to PageBufferMaxPages pages (default 15), and advance takes each next
 * page from that buffer with the configured timeout. Page row counts are added up and logged, and
 * finish logs the whole query with the total and start time before closing the fetcher and the
 * buffer. The remaining reads go straight to the fetcher.
 */
package MelnoRa;

import java.util.Hashtable;
import java.util.List;

class QueryPageBuffer
    implements PageIterator
{

    public QueryPageBuffer(Session session, ConnectionSettings connectionsettings, ConfigContext request, Hashtable hashtable, ResultCallback resultcallback, Cache cache, Object obj, int i)
        throws ActionException
    {
        cursor = null;
        pageReader = null;
        started = false;
        failure = null;
        currentPage = null;
        rowsRead = 0L;
        this.request = connectionsettings;
        cursor = new PageFetcher(session, connectionsettings, request, hashtable, resultcallback, cache, obj, i);
        pageReader = new PageBufferImpl(connectionsettings.getInt(ConfigKey.PageBufferMaxPages, 15), connectionsettings);
        // Setting started makes the first advance skip the hasMore check and the current-page
        // cleanup.
        started = true;
        cursor.start();
        failure = cache;
        // The start time is taken after the fetcher has already started.
        startTime = System.currentTimeMillis();
        String s = connectionsettings.getProperty("Timeout");
        if(!StringUtil.isNullOrEmpty(s))
        {
            // When the setting is present, its value in seconds becomes milliseconds, so "30"
            // gives 30000, and results of zero or below become -1; with no setting the field stays
            // 0.
            timeoutMillis = StringUtil.parseInt(s, -1);
            timeoutMillis *= 1000;
            if(timeoutMillis <= 0)
                timeoutMillis = -1;
        }
        // The page buffer is published on the request under "QueryPageBuffer".
        request.setAttribute("QueryPageBuffer", pageReader);
    }

    @Override
    public PageResult getCurrentPage()
        throws ActionException
    {
        return currentPage;
    }

    @Override
    public void finish()
        throws Exception
    {
        QueryLogger.logQuery(request, failure.getQueryText(), 0, rowsRead, startTime);
        cursor.close();
        pageReader.close();
    }

    @Override
    public boolean advance()
        throws Exception
    {
        boolean flag = false;
        // On later calls, a page's hasNext lets iteration go on without calling cursor.getRows;
        // otherwise iteration stops once the cursor has no more rows.
        if(!started)
        {
            if(currentPage != null)
            {
                flag = currentPage.hasNext();
                currentPage = null;
            }
            if(!flag && !cursor.hasMore())
                return false;
        }
        started = false;
        long l = System.currentTimeMillis();
        // The return value of cursor.getRows is not used here.
        if(!flag)
            cursor.getRows();
        // A null page ends iteration and makes advance return false.
        currentPage = pageReader.nextPage(timeoutMillis);
        if(currentPage != null)
        {
            String s = getKey();
            // rowsRead is the total that finish reports.
            rowsRead += currentPage.getRowCount();
            // The timestamp taken before fetching is passed as the page time.
            logPage(s, currentPage.getRowCount(), l);
        }
        return currentPage != null;
    }

    @Override
    public String getKey()
        throws Exception
    {
        return cursor.getKey();
    }

    @Override
    public List<PropertyField> getRows()
        throws Exception
    {
        return cursor.getRows();
    }

    @Override
    public List<PropertyField> getAllRows()
        throws Exception
    {
        return cursor.getAllRows();
    }

    @Override
    public ColumnList getMetadata()
        throws Exception
    {
        return cursor.getMetadata();
    }

    @Override
    public Exception getException()
    {
        return cursor.getException();
    }

    private void logPage(String pageId, int sz, long pageTimeMs)
    {
        QueryLogger.logPage(request, pageId, sz, pageTimeMs);
    }

    private boolean started;
    private PageBufferHolder pageReader;
    private PageFetcher cursor;
    private int timeoutMillis;
    private PageResult currentPage;
    private ConnectionSettings request;
    private Cache failure;
    private long startTime;
    private long rowsRead;
    public final String bufferName = "QueryPageBuffer";

}
