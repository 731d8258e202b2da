package MelnoRa;

/** The kind of a statement. */
public enum Action {
    SELECT, INSERT, UPDATE, DELETE, EXECUTE, CACHE, CHECKCACHE
}
