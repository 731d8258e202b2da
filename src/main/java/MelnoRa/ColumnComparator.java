package MelnoRa;

import java.util.Comparator;

public class ColumnComparator implements Comparator<ColumnDefinition2> {
    @Override
    public int compare(ColumnDefinition2 a, ColumnDefinition2 b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
