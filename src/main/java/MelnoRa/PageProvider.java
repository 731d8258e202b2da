package MelnoRa;

import java.util.List;

/**
 * The paging of a query's result, which an operation finds in its context as "pageprovider": it queues
 * the token of a further page (setQuery) and gives the rows of the pages read.
 */
public interface PageProvider {
    List<PropertyField> getSchemaRows() throws Exception;

    ColumnList getTableMeta() throws Exception;

    boolean hasMorePages() throws Exception;

    String getNextPageToken() throws Exception;

    void reset() throws Exception;

    void setQuery(String query);

    Exception getError();

    default void enqueue(String query) {
        setQuery(query);
    }
}
