package MelnoRa;

/** A schema of the catalog: its name and the lookups of its tables, columns and procedures. */
class SchemaEntry {
    final String name;
    final SchemaService provider;

    SchemaEntry(String name, SchemaService provider) {
        this.name = name;
        this.provider = provider;
    }
}
