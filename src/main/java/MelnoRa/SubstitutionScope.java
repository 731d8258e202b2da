package MelnoRa;

/** Which function substitutions FunctionSubstituteRule makes: ALL of them, or the CORE ones only. */
public enum SubstitutionScope {
    ALL, CORE
}
