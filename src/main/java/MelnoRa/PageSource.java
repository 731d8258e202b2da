/*
 * Describes a paged row source: whether more rows remain, and the current rows.
 */
package MelnoRa;

interface PageSource
{

    public abstract boolean hasMore();

    public abstract QueryConfig[] getRows();
}
