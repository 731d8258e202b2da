package MelnoRa;

public final class ApiEnums {
    public enum Mode { SELECT }
}
