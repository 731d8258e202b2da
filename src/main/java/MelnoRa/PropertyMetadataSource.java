package MelnoRa;

/** A property table that supplies its array through getProperties(). */
interface PropertyMetadataSource extends PropertyProvider {
    String[] getProperties();
}
