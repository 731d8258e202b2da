package MelnoRa;

/** Picks the sources of a statement that FunctionNames.collect gathers. */
public interface NodeFilter {
    /** Whether the source is gathered. */
    boolean accept(TableRef2 node, NodeType type);

    /** What is gathered for an accepted source. */
    TableRef2 transform(TableRef2 node, NodeType type);

    /** Whether the sources inside this one (of its subquery or parenthesized join) are looked at. */
    boolean include(TableRef2 node, NodeType type);
}
