package MelnoRa;

/** A request to read (no value) or write one named setting of a session. */
class ConfigRequest {
    private final String name;
    private final String value;

    ConfigRequest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean isNamed(String s) {
        return name.equalsIgnoreCase(s);
    }

    public boolean isGet() {
        return value == null;
    }

    public String getValue() {
        return value;
    }

    public boolean getBooleanValue() {
        return Boolean.parseBoolean(value);
    }
}
