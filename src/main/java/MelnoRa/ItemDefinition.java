package MelnoRa;

/** The definition of a named item. */
class ItemDefinition {
    private final String name;

    ItemDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
