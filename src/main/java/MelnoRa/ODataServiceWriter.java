package MelnoRa;

/** Writes an OData service document, entry by entry, into the request's response. */
public abstract class ODataServiceWriter {
    protected final StringBuilder output = new StringBuilder();
    protected boolean headerWritten;
    protected double version;
    protected String baseUrl = "";

    public abstract void writeEntry(ODataRequest request, ODataEntry entry) throws ActionException;

    protected abstract boolean isJsonOutput();

    protected abstract String getContentType(ODataRequest request);

    protected abstract void writePrologue(String documentName);

    protected void writeHeaderIfNeeded(ODataRequest request) {
        version = request.version;
        baseUrl = request.baseUrl;
        writePrologue(request.documentName);
        headerWritten = true;
    }

    /** Moves what has been written to the request's response. */
    protected void finishEntry(ODataRequest request) {
        request.response.append(output);
        output.setLength(0);
    }
}
