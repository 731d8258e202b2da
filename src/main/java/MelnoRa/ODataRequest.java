package MelnoRa;

/** A request for an OData document: protocol version, service base URL, document name and the response text. */
class ODataRequest {
    public final double version;
    public final String baseUrl;
    public final String documentName;
    public final StringBuilder response = new StringBuilder();

    ODataRequest(double version, String baseUrl, String documentName) {
        this.version = version;
        this.baseUrl = baseUrl;
        this.documentName = documentName;
    }
}
