package MelnoRa;

import java.util.Map;

/** An entry of an OData document, described by its attributes ("odata:name", "odata:kind", ...). */
class ODataEntry {
    private final Map<String, String> attributes;

    ODataEntry(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
