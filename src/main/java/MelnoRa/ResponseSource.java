package MelnoRa;

/** Source of a response that a ResultHandler parses. */
public interface ResponseSource extends RowSource {
}
