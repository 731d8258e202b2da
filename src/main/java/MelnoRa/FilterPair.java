package MelnoRa;

import java.util.List;

/** One side of a filter taken from a comparison: the column name (with its column) or the value(s). */
public class FilterPair {
    public String text;
    public ColumnDefinition2 column;
    public List<String> values;
}
