package MelnoRa;

/** A script could not be set up or evaluated. */
class ProcessorException extends Exception {
    ProcessorException(String message) {
        super(message);
    }
}
