package MelnoRa;

/** The query whose select list a ColumnVisitor is walked over. */
class QueryContext2 {
}
