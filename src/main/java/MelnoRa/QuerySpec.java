package MelnoRa;

/** A query a rewrite rule gives back. */
public interface QuerySpec extends QueryNode {
}
