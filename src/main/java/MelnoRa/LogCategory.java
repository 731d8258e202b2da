package MelnoRa;

/** What a session log line is about. */
public enum LogCategory {
    property, request, PAGE
}
