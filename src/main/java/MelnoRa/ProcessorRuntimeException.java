package MelnoRa;

/** Carries a ProcessorException where no checked exception may be thrown. */
class ProcessorRuntimeException extends RuntimeException {
    ProcessorRuntimeException(ProcessorException cause) {
        super(cause.getMessage(), cause);
    }
}
