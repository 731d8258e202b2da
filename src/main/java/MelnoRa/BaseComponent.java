package MelnoRa;

/** Base of components whose settings are read and written as named properties. */
abstract class BaseComponent {
    public static final byte[] EMPTY_BYTES = Constants.EMPTY_BYTES;

    protected final Object parent;

    protected BaseComponent(Object parent) {
        this.parent = parent;
    }

    protected String accessProperty(PropertyParams params) throws DataFormatException {
        throw new DataFormatException(101, "Unknown property.");
    }
}
