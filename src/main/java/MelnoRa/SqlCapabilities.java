package MelnoRa;

/** Which criteria the SQL front accepts for a schema. */
public enum SqlCapabilities {
    CRITERIA, STANDARD_CRITERIA
}
