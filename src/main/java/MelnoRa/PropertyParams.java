package MelnoRa;

/** A request to read (no value) or write one named property of a component. */
class PropertyParams {
    private final String name;
    private final String value;

    PropertyParams(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean hasName(String s) {
        return name.equalsIgnoreCase(s);
    }

    public boolean isGet() {
        return value == null;
    }

    public String getStringValue() {
        return value;
    }

    public boolean getBooleanValue() {
        return Boolean.parseBoolean(value);
    }
}
