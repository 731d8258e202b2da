/*
 * Factory whose static helpers create empty result records and spec-backed record sources; its
 * constructors pass through to AbstractConnectionFactory.
 */
package MelnoRa;

public class RecordFactory extends AbstractConnectionFactory {
    public RecordFactory() throws ActionException {
    }

    /** A new result record: a row of named values. */
    public static PropertyField create() {
        return new PropertyField();
    }

    public static RecordSource createFromSpec(RecordSpec spec) {
        return new SpecRecordSource(spec);
    }

    public RecordFactory(String propsName, String propsValue, LogWriter logger, int logLevel) throws ActionException {
        super(propsName, propsValue, logger, logLevel);
    }

    /**
     * Returns null for any input.
     */
    public static String parseName(String propsName) {
        return null;
    }
}
