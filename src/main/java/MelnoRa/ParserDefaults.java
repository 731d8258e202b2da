package MelnoRa;

public final class ParserDefaults {
    /** Rows carry every value below the repeat element, not only the named paths. */
    public static final boolean REPEAT_ELEMENTS = true;
}
