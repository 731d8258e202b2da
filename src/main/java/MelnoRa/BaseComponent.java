package MelnoRa;

/** Base of components whose settings are read and written as named properties. */
abstract class BaseComponent {
    protected final Object parent;

    protected BaseComponent(Object parent) {
        this.parent = parent;
    }

    protected String accessProperty(PropertyParams params) throws DataFormatException {
        throw new DataFormatException(101, "Unknown property.");
    }
}
