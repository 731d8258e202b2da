package MelnoRa;

/** The settings of a query: its statement and options. */
class QueryConfig {
}
