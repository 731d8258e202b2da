package MelnoRa;

class NullArgumentException extends IllegalArgumentException {
    NullArgumentException(String name) {
        super("Argument '" + name + "' must not be null.");
    }
}
