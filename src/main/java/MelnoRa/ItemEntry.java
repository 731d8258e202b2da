package MelnoRa;

/** An item of an ItemTable, made from its definition. */
class ItemEntry {
    public final ItemDefinition definition;

    ItemEntry(ItemDefinition definition) {
        this.definition = definition;
    }
}
