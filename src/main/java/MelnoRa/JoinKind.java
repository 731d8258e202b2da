package MelnoRa;

/** The clause a query part belongs to. */
public enum JoinKind {
    Where, Join, Limit, Offset
}
