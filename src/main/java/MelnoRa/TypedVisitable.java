package MelnoRa;

/** A visitable node without an owner, dispatched by its type. */
public interface TypedVisitable<P> extends Visitable<P> {
}
