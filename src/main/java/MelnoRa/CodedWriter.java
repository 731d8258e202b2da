package MelnoRa;

/** Base of the CodedSink writers: holds the dialect, the source of details and the output they write for. */
abstract class CodedWriter implements CodedSink {
    protected final Object dialect;
    protected final Object detailsSource;
    protected final Object output;

    protected CodedWriter(Object dialect, Object detailsSource, Object output) {
        this.dialect = dialect;
        this.detailsSource = detailsSource;
        this.output = output;
    }
}
