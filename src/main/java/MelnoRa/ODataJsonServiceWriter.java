/*
 * Writes an OData service document as JSON and chooses its shape from version: writePrologue opens
 * the container, and each writeEntry appends one entity set, with commas between entries.
 */
package MelnoRa;

public class ODataJsonServiceWriter
  extends ODataServiceWriter
{
  /**
   * Number of entries written so far; every entry after the first is preceded by a comma.
   */
  private int entryCount = 0;
  
  public ODataJsonServiceWriter() {}
  
  @Override
  public void writeEntry(ODataRequest request, ODataEntry entry)
    throws ActionException
  {
    if (!headerWritten) {
      writeHeaderIfNeeded(request);
    }
    // Entries with no name or of kind FunctionImport are skipped, but finishEntry still runs for
    // them.
    if ((entry != null) && (!StringUtil.isNullOrEmpty(entry.getAttribute("odata:name"))) && (!HashtableEnumerations.equalsIgnoreCase(entry.getAttribute("odata:kind"), "FunctionImport")))
    {
      if (entryCount > 0) {
        output.append(",");
      }
      // Above 3.0 each entry carries name, kind and url; above 2.0 it carries name and url;
      // otherwise it is just the quoted url-encoded name, e.g. 2.0 gives "Orders" for an entry
      // named Orders.
      if (version > 3.0D) {
        output.append("{\"name\":\"" + JsonEscaper.escape(entry.getAttribute("odata:name")) + "\"," + "\"kind\":\"" + JsonEscaper.escape(entry.getAttribute("odata:kind")) + "\"," + "\"url\":\"" + JsonEscaper.escape(StringUtil.urlEncode(entry.getAttribute("odata:name"))) + "\"}");
      } else if (version > 2.0D) {
        output.append("{\"name\":\"" + JsonEscaper.escape(entry.getAttribute("odata:name")) + "\"," + "\"url\":\"" + JsonEscaper.escape(StringUtil.urlEncode(entry.getAttribute("odata:name"))) + "\"}");
      } else {
        output.append("\"").append(JsonEscaper.escape(StringUtil.urlEncode(entry.getAttribute("odata:name")))).append("\"");
      }
      entryCount += 1;
    }
    finishEntry(request);
  }
  
  @Override
  protected boolean isJsonOutput()
  {
    return true;
  }
  
  @Override
  protected String getContentType(ODataRequest request)
  {
    return "application/json;charset=utf-8";
  }
  
  @Override
  protected void writePrologue(String documentName)
  {
    if (version >= 4.0D) {
      output.append("{\"@odata.context\":\"" + baseUrl + "$metadata\"" + "," + "\"value\":[");
    } else if (version > 2.0D) {
      output.append("{\"odata.metadata\":\"" + baseUrl + "$metadata\"" + "," + "\"value\":[");
    } else {
      output.append("{\r\n").append("\"d\" : {\r\n").append("\"EntitySets\" : [\r\n");
    }
  }
}
