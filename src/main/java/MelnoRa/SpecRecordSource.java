package MelnoRa;

/** A record source described by a RecordSpec. */
class SpecRecordSource extends RecordSource {
    protected final RecordSpec spec;

    SpecRecordSource(RecordSpec spec) {
        super(null);
        this.spec = spec;
    }
}
