package MelnoRa;

/** The "*" of a select list or of COUNT(*). */
public class PseudoColumnHandler extends Expression2 {
    public PseudoColumnHandler() {
        super(null, "*");
    }

    /** The "t.*" of a select list: the columns of the source t. */
    public PseudoColumnHandler(String tableName) {
        super(tableName, "*");
    }

    @Override
    public String toString() {
        return (getTableName() == null ? "" : quote(getTableName()) + ".") + "*";
    }
}
