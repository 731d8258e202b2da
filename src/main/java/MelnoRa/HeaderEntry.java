package MelnoRa;

/** A header written to JSON; valueProcessing is a JsonWriter value kind. */
class HeaderEntry {
    private String name;
    private String value;
    private int valueProcessing;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getValueProcessing() {
        return valueProcessing;
    }

    public void setValueProcessing(int valueProcessing) {
        this.valueProcessing = valueProcessing;
    }
}
