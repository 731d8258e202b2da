/*
 * Collects JOSE header parameters in PathList buffers and renders them as a JSON object string in
 * toString. Setters fill individual buffers, and a subclass contributes its own entries through
 * addHeaders. toString then appends every non-empty standard parameter in a fixed order, followed
 * by the custom headers, and writes them with JsonWriter. If payloadHeader holds text, toString
 * returns its base64 encoding instead and ignores all other parameters. resetHeaders, called by
 * the constructor and by reset, empties the buffers and lists and sets headerParam to null.
 */
package MelnoRa;

import java.util.Vector;

abstract class JoseHeader extends JoseObjectBase
{
  /**
   * An empty buffer means the parameter is absent, because toString only emits buffers whose
   * length is above zero.
   */
  private PathList ctyHeader = new PathList();
  private PathList critHeader = new PathList();
  private PathList jwkHeader = new PathList();
  private PathList jkuHeader = new PathList();
  private PathList kidHeader = new PathList();
  private PathList typHeader = new PathList();
  private PathList x5cHeader = new PathList();
  private PathList x5tHeader = new PathList();
  private PathList x5tS256Header = new PathList();
  private PathList x5uHeader = new PathList();
  private PathList ivHeader = new PathList();
  private PathList tagHeader = new PathList();

  private PathList payloadHeader = new PathList();

  /**
   * Holds HeaderEntry objects; toString writes them after the standard parameters, keeping each
   * entry's own value-processing code.
   */
  private Vector customHeaders = new Vector();

  private StringList certificatesA = new StringList();

  private StringList certificatesB = new StringList();

  private StringList certificates = new StringList();

  private Vector rawHeaders = new Vector();
  protected HeaderParam headerParam = null;

  public JoseHeader()
  {
    resetHeaders();
  }

  public void setKeyId(String keyId)
  {
    this.kidHeader.setValue(keyId);
  }

  public void addX5c(String x5c) {
    // setValue replaces any earlier value, so a second call keeps only the latest x5c string.
    this.x5cHeader.setValue(x5c);
  }

  public void setX5t(String x5t)
  {
    // encodeInto clears the buffer, turns the input into bytes via Base64Util.toBytes and stores
    // the base64 of those bytes, so x5t is already encoded when toString reads it.
    encodeInto(x5t, this.x5tHeader);
  }

  public void setX5tS256(String x5t_s256)
  {
    encodeInto(x5t_s256, this.x5tS256Header);
  }

  public StringList getCertificates()
  {
    // Returns the field itself, so changes made by the caller show up in this header.
    return this.certificates;
  }

  public void addCertificate(String cer)
  {
    this.certificates.add(cer);
  }

  public void clearCertificates()
  {
    this.certificates.clear();
  }
  public void addRawHeader(String headerName) {
    HeaderParam headerParam = new HeaderParam(9, headerName, "", "*");
    this.rawHeaders.add(headerParam);
  }
  public void reset() {
    resetHeaders();
  }

  protected abstract void addHeaders(Vector paramVector);

  @Override
  public String toString() {
    PathList sb = new PathList();
    if (this.payloadHeader.length() > 0) {
      Base64Util.encodeText(this.payloadHeader.getValue(), sb);
      return sb.getValue();
    }

    Vector keys = new Vector();

    // Subclass entries are added first and therefore appear before typ and the other standard
    // parameters in the output object.
    addHeaders(keys);
    if (this.typHeader.length() > 0) {
      addHeader(keys, "typ", this.typHeader.getValue(), 2);
    }
    if (this.ctyHeader.length() > 0) {
      addHeader(keys, "cty", this.ctyHeader.getValue(), 2);
    }
    if (this.critHeader.length() > 0) {
      // crit and x5c are passed with processing code 1, while the other standard parameters use 2;
      // writeProperty receives that code unchanged.
      addHeader(keys, "crit", this.critHeader.getValue(), 1);
    }
    if (this.kidHeader.length() > 0) {
      addHeader(keys, "kid", this.kidHeader.getValue(), 2);
    }

    if (this.jkuHeader.length() > 0) {
      addHeader(keys, "jku", this.jkuHeader.getValue(), 2);
    }
    if (this.jwkHeader.length() > 0) {
      addHeader(keys, "jwk", this.jwkHeader.getValue(), 2);
    }
    if (this.x5uHeader.length() > 0) {
      addHeader(keys, "x5u", this.x5uHeader.getValue(), 2);
    }

    if (this.x5tHeader.length() > 0) {
      addHeader(keys, "x5t", this.x5tHeader.getValue(), 2);
    }
    if (this.x5tS256Header.length() > 0) {
      addHeader(keys, "x5t#S256", this.x5tS256Header.getValue(), 2);
    }

    if (this.x5cHeader.length() > 0) {
      addHeader(keys, "x5c", this.x5cHeader.getValue(), 1);
    }

    if (this.ivHeader.length() > 0) {
      // The iv and tag buffers hold raw bytes and are base64-encoded only here, unlike x5t and
      // x5t#S256, which are encoded when set.
      PathList ivBase64 = new PathList();
      Base64Util.encode(this.ivHeader.getBytes(), 0, this.ivHeader.length(), ivBase64);
      addHeader(keys, "iv", ivBase64.getValue(), 2);
    }

    if (this.tagHeader.length() > 0) {
      PathList tagBase64 = new PathList();
      Base64Util.encode(this.tagHeader.getBytes(), 0, this.tagHeader.length(), tagBase64);
      addHeader(keys, "tag", tagBase64.getValue(), 2);
    }

    int ii = 0; for (int cnt = this.customHeaders.size(); ii < cnt; ii++)
    {
      HeaderEntry entry = (HeaderEntry)this.customHeaders.get(ii);
      addHeader(keys, entry.getName(), entry.getValue(), entry.getValueProcessing());
    }

    JsonWriter writer = new JsonWriter(this, this);
    writer.beginObject();

    ii = 0; for (int cnt = keys.size(); ii < cnt; ii++) {
      HeaderEntry entry = (HeaderEntry)keys.get(ii);
      writer.writeProperty(entry.getName(), entry.getValue(), entry.getValueProcessing());
    }

    writer.endObject();

    sb.setValue(writer.getOutput());
    return sb.getValue();
  }

  public static void addHeader(Vector keys, String name, String value, int valueProcessing)
  {
    HeaderEntry header = new HeaderEntry();
    header.setName(name);
    header.setValue(value);
    header.setValueProcessing(valueProcessing);
    keys.add(header);
  }

  /**
   * Builds a JSON-style array of quoted certificate bodies. The PEM begin and end lines and all
   * CRLF or LF breaks are removed and the rest trimmed, so two certificates give
   * ["body1","body2"]. An empty list appends nothing, not even brackets.
   */
  public static void writeCertificates(StringList cerList, PathList sb)
  {
    if (cerList.size() == 0) {
      return;
    }
    PathList cer = new PathList();

    sb.append('[');
    int ii = 0; for (int cnt = cerList.size(); ii < cnt; ii++) {
      if (ii > 0) {
        sb.append(',');
      }
      sb.append('"');
      cer.setValue(cerList.get(ii));

      cer.replace("-----BEGIN CERTIFICATE-----", "");
      cer.replace("-----END CERTIFICATE-----", "");
      cer.replace("\r\n", "");
      cer.replace("\n", "");

      cer.trim();

      sb.append(cer.getValue());
      sb.append('"');
    }
    sb.append(']');
  }

  private void resetHeaders() {
    this.ctyHeader.clear();
    this.critHeader.clear();
    this.jwkHeader.clear();
    this.jkuHeader.clear();
    this.kidHeader.clear();
    this.typHeader.clear();
    this.x5cHeader.clear();
    this.x5tHeader.clear();
    this.x5tS256Header.clear();
    this.x5uHeader.clear();
    this.ivHeader.clear();
    this.tagHeader.clear();
    this.payloadHeader.clear();
    this.customHeaders.clear();
    this.certificates.clear();
    this.certificatesA.clear();
    this.certificatesB.clear();
    this.headerParam = null;
  }

  private void encodeInto(String data, PathList sb) {
    PathList u8 = new PathList();
    sb.clear();
    Base64Util.toBytes(data, u8);
    Base64Util.encode(u8.getBytes(), 0, u8.length(), sb);
  }
}
