package MelnoRa;

/** A node of a filter: its type tells which kind of filter it is. */
abstract class FilterNode {
    public abstract int getFilterType();

    /** The position of the filtered item; -1 when it applies to any. */
    public int getIndex() {
        return -1;
    }

    /** Whether the filter lets an empty value through. */
    public boolean matchesEmpty() {
        return false;
    }

    public boolean isSameAs(FilterNode other) {
        return other != null && other.getFilterType() == getFilterType() && other.matchesEmpty() == matchesEmpty();
    }
}
