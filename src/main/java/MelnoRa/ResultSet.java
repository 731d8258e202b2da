package MelnoRa;

/** Rows produced by a step of a query. */
interface ResultSet {
}
