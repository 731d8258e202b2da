package MelnoRa;

import java.util.List;

/** Walks a query's result page by page: advance() moves to the next page, getCurrentPage() gives it. */
public interface PageIterator {
    boolean advance() throws Exception;

    PageResult getCurrentPage() throws ActionException;

    String getKey() throws Exception;

    List<PropertyField> getRows() throws Exception;

    List<PropertyField> getAllRows() throws Exception;

    ColumnList getMetadata() throws Exception;

    Exception getException();

    void finish() throws Exception;
}
