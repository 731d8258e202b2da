package MelnoRa;

/** The "*" of a select list or of COUNT(*). */
public class PseudoColumnHandler extends Expression2 {
    public PseudoColumnHandler() {
        super(null, "*");
    }
}
