package MelnoRa;

/** Visits nodes, with a parameter P, giving an R. */
public interface Visitor<R, P> {
    R visit(Visitable<P> node, P param) throws Exception;
}
