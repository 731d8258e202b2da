package MelnoRa;

/** A node a Visitor visits; getOwner() is the node that holds it (null for a node known by its type alone). */
public interface Visitable<P> {
    Visitable<P> getOwner();
}
