package MelnoRa;

public enum ConnectionMode {
    QUERY,
    METADATA
}
