package MelnoRa;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Node;

/** A named segment of an XML document; subclasses read their fields by XPath in parseFields. */
abstract class XmlSegment {
    protected final Object owner;
    protected final String name;
    protected boolean modified;
    private Node document;
    private int version;

    protected XmlSegment(Object owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    protected abstract void parseFields() throws DataFormatException;

    /** Reads the fields from {@code document}, written in the given version of the standard. */
    public void load(Node document, int version) throws DataFormatException {
        this.document = document;
        this.version = version;
        parseFields();
        clearModified();
    }

    public int getVersion() {
        return version;
    }

    protected void clearModified() {
        modified = false;
    }

    protected void setValue(PathList field, String value) throws DataFormatException {
        field.setValue(value);
        modified = true;
    }

    protected void readValue(PathList field, String xpath, boolean required) throws DataFormatException {
        String value;
        try {
            value = document == null ? "" : XPathFactory.newInstance().newXPath().evaluate(xpath, document);
        } catch (XPathExpressionException e) {
            throw new DataFormatException(e);
        }
        if (value.isEmpty() && required) {
            throw new DataFormatException(3001, name + ": missing " + xpath + ".");
        }
        field.setValue(value);
    }
}
