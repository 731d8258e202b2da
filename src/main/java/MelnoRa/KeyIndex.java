package MelnoRa;

import java.util.Collection;

/** The rows that head the groups, by group key. */
public interface KeyIndex extends Owner {
    RowCollection lookup(GroupKey key);

    Ownable put(GroupKey key, Ownable owner);

    Collection<Ownable> values();

    void clear();
}
