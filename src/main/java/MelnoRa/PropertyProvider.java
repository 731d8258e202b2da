package MelnoRa;

/**
 * A connection property table: a flat array with 19 fields per property. Each table overrides one of the
 * accessors; readers call getProperties().
 */
interface PropertyProvider {
    default String[] getConnectionProperties() {
        return null;
    }

    default String[] getPropertyMetadata() {
        return null;
    }

    default String[] getPropertyDefinitions() {
        return null;
    }

    default String[] getProperties() {
        String[] table = getConnectionProperties();
        if (table == null) {
            table = getPropertyMetadata();
        }
        return table != null ? table : getPropertyDefinitions();
    }
}
