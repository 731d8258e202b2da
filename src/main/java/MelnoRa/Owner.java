package MelnoRa;

/** What holds rows on behalf of a node (a group index holds the rows that head its groups). */
public interface Owner {
}
