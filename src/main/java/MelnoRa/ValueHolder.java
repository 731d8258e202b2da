package MelnoRa;

/** Out-parameter for a literal's text. */
public class ValueHolder {
    public String value;
}
