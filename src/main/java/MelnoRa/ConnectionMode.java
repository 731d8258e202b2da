package MelnoRa;

public enum ConnectionMode {
    QUERY
}
