package MelnoRa;

/** The kind of a source in FROM: a table, a derived table (a subquery) or a parenthesized join. */
public enum NodeType {
    SimpleTable, DerivedTable, NestedJoin
}
