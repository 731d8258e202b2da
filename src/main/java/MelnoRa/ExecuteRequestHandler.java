/*
 * Sends one HTTP request described by a ConfigContext and turns the JSON response into rows.
 * execute builds the URL from paired parameter names and values and sets authorization, content
 * type and retry codes. It then configures a RepeatPropertyHandler with path-to-name maps and
 * repeat elements and sends the request with this object as listener. onData feeds response text
 * to that handler and keeps the first exception, and onHeader passes on the content type.
 * sendRequest rethrows the kept exception, finishes the handler and maps failures to
 * NotFoundException or ServerException, after which applyChildPaging may emit a paging row.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Hashtable;
import java.util.Vector;

public class ExecuteRequestHandler implements ActionRequest, ResponseListener {


  public ExecuteRequestHandler()
  {
      exception = null;
      repeatHandler = null;
      decoder = new ResponseDecoder();
  }

  @Override
  public void execute(ConfigContext request)
      throws ActionException
  {
      HttpRequestBuilder requestBuilder = new HttpRequestBuilder(request.getConnection());
      String url = request.getString("url");
      // Names and values are paired by index, so the two lists must have the same length.
      if(request.getCount("paramnames") != request.getCount("paramvalues"))
          throw HubSpotMessages.newError("ExecuteRequest", "The number of input parameter names must match the number of parameter values.", new Object[0]);
      // needsQuery records whether "?" still has to be added; for example, "/api" with names a and
      // b and values 1 and 2 becomes "/api?a=1&b=2".
      boolean needsQuery = url.indexOf("?") == -1;
      for(int i = 0; i < request.getCount("paramnames"); i++)
      {
          if(needsQuery)
          {
              url = url + "?";
              needsQuery = false;
          } else
          if(!url.endsWith("?") && !url.endsWith("&"))
              url = url + "&";
          url = url + StringUtil.urlEncode(request.getValue("paramnames", i)) + "=" + StringUtil.urlEncode(request.getValue("paramvalues", i));
      }

      // Drops a trailing "?" or "&" that came with the configured URL, so "/api?" with no
      // parameters becomes "/api".
      if(url.endsWith("?") || url.endsWith("&"))
          url = url.substring(0, url.length() - 1);
      OAuthSettings oauth = OAuthSettings.create(request.getConnection());
      oauth.setVersion("2.0");
      oauth.configure(request);
      // Authorization is built for method "GET" and the full URL including appended parameters; a
      // missing setting counts as true.
      if(StringUtil.parseBoolean(request.getString("requireaccesstoken"), true))
          requestBuilder.setAuthorization(AuthHelper.buildAuthorization(oauth, "GET", url));
      String requestMethod = StringUtil.valueOrDefault(request.getString("requesttype"), "GET");
      // These default JSON paths map common paging fields onto three names, offset, total and
      // has-more; applyChildPaging later reads offset and has-more from the static values.
      Hashtable pathNames = new Hashtable();
      pathNames.put("/json/paging/next/after", "offset");
      pathNames.put("/json/offset", "offset");
      pathNames.put("/json/vid-offset", "offset");
      pathNames.put("/json/vidOffset", "offset");
      pathNames.put("/json/time-offset", "offset");
      pathNames.put("/json/total_count", "total");
      pathNames.put("/json/total", "total");
      pathNames.put("/json/has-more", "has-more");
      pathNames.put("/json/hasMore", "has-more");
      // Configured paths are added after the defaults, so the same path replaces a default name;
      // each path is paired with the name at the same index.
      for(int k = 0; k < request.getCount("staticxpaths"); k++)
          pathNames.put(request.getValue("staticxpaths", k), request.getValue("staticnames", k));

      for(int j1 = 0; j1 < request.getCount("elementmap:path"); j1++)
          pathNames.put(request.getValue("elementmap:path", j1), request.getValue("elementmap:name", j1));

      Hashtable aggregatePaths = new Hashtable();
      for(int k1 = 0; k1 < request.getCount("aggregatexpaths"); k1++)
          aggregatePaths.put(request.getValue("aggregatexpaths", k1), request.getValue("aggregatenames", k1));

      repeatHandler = new RepeatPropertyHandler(request);
      // Defaults to true, but sink mode below forces it back to false.
      repeatHandler.setPushSingleAttrValue(StringUtil.parseBoolean(request.getString("pushsingleattrvalue"), true));
      repeatHandler.setPushAttributes(false);
      repeatHandler.setPushNamespaces(false);
      repeatHandler.setJsonInput(true);
      // Sink mode turns on the extra onText handling in RepeatPropertyHandler.
      if(StringUtil.parseBoolean(request.getString("setusesink"), false))
      {
          repeatHandler.setUsesSink(true);
          repeatHandler.setInPropertyValue(StringUtil.parseBoolean(request.getString("matchProperties"), false));
          repeatHandler.setPushSingleAttrValue(false);
      }
      repeatHandler.setAggregatePaths(aggregatePaths);
      repeatHandler.setAggregateFormat(StringUtil.valueOrDefault(request.getString("aggregateformat"), "json"));
      repeatHandler.setParseMode(PagingHandler.DEFAULT_PARSE_MODE);
      // When sub-repeat paths are given, pushing parent values is turned off.
      if(request.getCount("subrepeatpath") > 0)
      {
          ArrayList arraylist = new ArrayList();
          for(int l1 = 0; l1 < request.getCount("subrepeatpath"); l1++)
              arraylist.add(request.getValue("subrepeatpath", l1));

          repeatHandler.setSubRepeatPaths(arraylist);
          repeatHandler.setPushParentValues(false);
      }
      String repeatElementName = request.getString("pushrepeatelementname");
      if(!StringUtil.isNullOrEmpty(repeatElementName))
          repeatHandler.setPushRepeatElementName(true, repeatElementName);
      // buildRepeatList reads getUsesSink, so it must run after the sink setting above and before
      // initialize consumes the list.
      ArrayList repeatElements = buildRepeatList(request);
      repeatHandler.initialize(pathNames, repeatElements, true);
      // Only body-carrying methods get a content type, defaulting to application/json.
      if(requestMethod.equals("POST") || requestMethod.equals("PUT") || requestMethod.equals("PATCH"))
      {
          String contentType = StringUtil.valueOrDefault(request.getString("contenttype"), "application/json");
          requestBuilder.setContentType(contentType);
      }
      requestBuilder.setUrl(url);
      // Without a RetryStatusCodes setting, 500 is the only retried status.
      if(StringUtil.isNullOrEmpty(request.getString("RetryStatusCodes")))
          requestBuilder.setRetryStatusCodes(new int[] {
              500
          });
      HttpRequest httprequest = new HttpRequest(requestBuilder);
      httprequest.setListener(this);
      httprequest.setPostData(request.getString("postdata"));
      sendRequest(httprequest, requestMethod, request);
      // sendRequest has already closed the request in its finally block when the status is read
      // here.
      statusCode = httprequest.getStatusCode();
      // Paging is checked against the "offset" static value gathered during parsing.
      applyChildPaging(repeatHandler, request, "offset");
}

  /**
   * In sink mode with property repeat elements, each path is expanded once per id in idlist by
   * replacing "/json/contacts", "/json/deals" or "/json" with "/json/<id>". For example,
   * "/json/contacts/properties" with ids 5 and 7 yields "/json/5/properties" and
   * "/json/7/properties". Without ids, the paths are kept as given, and outside sink mode the
   * repeatelement values are used.
   */
  private ArrayList<String> buildRepeatList(ConfigContext request)
      throws ActionException
  {
      ArrayList arraylist = new ArrayList();
      if(request.getCount("propertyrepeatelement") > 0 && repeatHandler.getUsesSink())
      {
          for(int i = 0; i < request.getCount("propertyrepeatelement"); i++)
          {
              String repeatPath = request.getValue("propertyrepeatelement", i);
              if(request.getCount("idlist") > 0)
              {
                  for(int l1 = 0; l1 < request.getCount("idlist"); l1++)
                  {
                      String id = request.getValue("idlist", l1);
                      if(repeatPath.startsWith("/json/contacts"))
                          arraylist.add(StringUtil.replace(repeatPath, "/json/contacts", "/json/" + id));
                      else
                      if(repeatPath.startsWith("/json/deals"))
                          arraylist.add(StringUtil.replace(repeatPath, "/json/deals", "/json/" + id));
                      else
                          arraylist.add(StringUtil.replace(repeatPath, "/json", "/json/" + id));
                  }

              } else
              {
                  arraylist.add(repeatPath);
              }
          }

      } else
      {
          for(int j = 0; j < request.getCount("repeatelement"); j++)
              arraylist.add(request.getValue("repeatelement", j));

      }
      return arraylist;
  }

  // Emits a paging row when no rows were pushed but the response reports more results.
  private static void applyChildPaging(PagingHandler pagingHandler, ConfigContext request, String string)
      throws ActionException
  {
      // The first element of the offset Vector must be non-empty and not "0", and the first
      // has-more element must parse as true.
      if(pagingHandler.getRowCount() == 0 && pagingHandler.getStaticValues().containsKey(string) && !StringUtil.isNullOrEmpty((String)((Vector)pagingHandler.getStaticValues().get(string)).get(0)) && !StringUtil.equalsIgnoreCase((String)((Vector)pagingHandler.getStaticValues().get(string)).get(0), "0") && pagingHandler.getStaticValues().containsKey("has-more") && StringUtil.parseBoolean((String)((Vector)pagingHandler.getStaticValues().get("has-more")).get(0), false))
      {
          // The row carries the offset under childpagingrow so a caller can request the next page.
          request.addValue("childpagingrow", (String)((Vector)pagingHandler.getStaticValues().get(string)).get(0));
          request.endRow();
      }
  }

  public int getStatusCode()
  {
      return statusCode;
  }


  @Override
  public String getName()
  {
      return "";
  }

  /**
   * onData stores parse failures instead of throwing, so the check after execute surfaces them;
   * finish runs only when nothing failed.
   */
  public void sendRequest(HttpRequest httprequest, String method, ConfigContext request)
      throws ActionException
  {
      try
      {
          httprequest.execute(method);
          if(exception != null)
              throw exception;
          repeatHandler.finish();
      }
      catch(Exception e)
      {
          // A RetryException passes through unchanged instead of being wrapped as a server error.
          if(e instanceof RetryException)
              throw (RetryException)e;
          String message = StringUtil.errorMessage(e);
          if(!StringUtil.isNullOrEmpty(message))
          {
              // A 403 token-permission message is shortened to the text from "does not have proper
              // permissions!" onward, prefixed with "The authorized token ".
              if(httprequest.getStatusCode() == 403 && message.contains("This oauth-token"))
              {
                  int i = message.indexOf("does not have proper permissions!");
                  if(i > -1)
                  {
                      String permissionText = message.substring(message.indexOf("does not have proper permissions!"));
                      message = "The authorized token " + permissionText;
                  }
              }
              // Only a 404 on GET becomes NotFoundException; every other failure becomes
              // ServerException.
              if(method.equals("GET") && httprequest.getStatusCode() == 404)
                  throw new NotFoundException(message);
              else
                  throw new ServerException(message);
          } else
          {
              throw new ServerException(StringUtil.errorMessage(e));
          }
      }
      finally
      {
          // The request is closed on every path, success or failure.
          httprequest.close();
      }
  }

  @Override
  public void onError(int i, String s)
  {
  }

  @Override
  public void onWarning(String s, int i, String s1)
  {
  }

  @Override
  public void onWarning(int i, String s)
  {
  }

  @Override
  public void onReset(int i)
  {
  }

  @Override
  public void onInfo(int i, String s)
  {
  }

  @Override
  public void onHeader(String s, String s1)
  {
      // The header name is compared ignoring case, and the value steers how the handler parses the
      // body.
      if(StringUtil.equalsIgnoreCase(s, "content-type"))
          repeatHandler.setContentType(s1);
  }

  @Override
  public void onWarning(int i, String s, String s1)
  {
  }

  @Override
  public void onNotice(String s, boolean aflag[])
  {
  }

  @Override
  public void onPublish(byte abyte0[], String s, String s1, String s2, boolean aflag[])
  {
  }

  @Override
  public void onLog(String s)
  {
  }

  @Override
  public void onSubscribe(String s, String s1, String s2, String s3, String s4, boolean flag)
  {
  }

  @Override
  public void onProgress(int i)
  {
  }

  @Override
  public void onRedirect(String s, int i, String s1)
  {
  }

  @Override
  public void onData(int i, long l, int j, byte abyte0[])
  {
      // Only data of type 1 is parsed, and nothing is parsed once an exception has been stored.
      if(i != 1 || exception != null)
          return;
      try
      {
          decoder.append(abyte0);
          repeatHandler.parse(decoder.getText());
          return;
      }
      catch(Exception exception1)
      {
          // The stored exception is rethrown by sendRequest after execute returns.
          exception = exception1;
      }
  }

  private Exception exception;
  private RepeatPropertyHandler repeatHandler;
  private int statusCode;
  private ResponseDecoder decoder;

  /**
   * Extends PagingHandler with sink-mode text handling, which reads property name and value pairs
   * or association rows, and with a pushRow that lays rows out by column index.
   */
  public class RepeatPropertyHandler extends PagingHandler
      implements TextListener
  {

        public Boolean getUsesSink()
        {
            return usesSink;
        }

    @Override
    public void onText(String s)
    {
        // Without sink mode, text goes straight to PagingHandler.
        if(usesSink.booleanValue())
        {
            String path = currentPath.toString();
            // A name element sets propertyName as "properties_<name>_value", and the following
            // value element adds its text to that column; for example, name city with value Oslo
            // fills properties_city_value.
            if(inPropertyValue.booleanValue())
            {
                if(path.equals("/json/contacts/properties/name") || path.equals("/json/deals/properties/name"))
                    propertyName = "properties_" + currentText.toString() + "_value";
                if((path.equals("/json/contacts/properties/value") || path.equals("/json/deals/properties/value")) && !StringUtil.isNullOrEmpty(propertyName))
                {
                    String text = currentText.toString();
                    if(!StringUtil.isNullOrEmpty(text))
                        addValue(currentRow, propertyName, text);
                }
            } else
            {
                // Inside a repeat element, the latest dealId and companyId read outside it are
                // written once into the current row; reading a new id resets its written flag.
                if(inRepeatElement)
                {
                    if(!dealIdWritten && !StringUtil.isNullOrEmpty(dealId))
                    {
                        addValue(currentRow, "dealId", dealId);
                        dealIdWritten = true;
                    }
                    if(!companyIdWritten && !StringUtil.isNullOrEmpty(companyId))
                    {
                        addValue(currentRow, "companyId", companyId);
                        companyIdWritten = true;
                    }
                }
                // A "/vid" path outside repeat elements sets vid when removing "/vid" and "/json"
                // leaves nothing, "contacts" or a number; for example, "/json/contacts/vid" leaves
                // "contacts" and "/json/123/vid" leaves "123".
                if(!inRepeatElement && path.endsWith("/vid"))
                {
                    String objectName = path;
                    objectName = StringUtil.replace(objectName, "/vid", "");
                    objectName = StringUtil.replace(objectName, "/json/", "");
                    objectName = StringUtil.replace(objectName, "/json", "");
                    if(StringUtil.isNullOrEmpty(objectName) || objectName.equalsIgnoreCase("contacts") || StringUtil.isNumeric(objectName))
                        vid = currentText.toString();
                } else
                if(!inRepeatElement)
                {
                    if(path.endsWith("/dealId"))
                    {
                        dealIdWritten = false;
                        dealId = currentText.toString();
                    }
                    if(path.endsWith("/companyId"))
                    {
                        companyIdWritten = false;
                        companyId = currentText.toString();
                    }
                } else
                if(inRepeatElement && path.endsWith("/selected"))
                {
                    addValue(currentRow, "propertyname", propertyNameOf(path));
                    addValue(currentRow, "vid", vid);
                }
            }
        }
        // The base handling always runs after the sink-mode handling.
        super.onText(s);
    }

    // Stores the value in the row column assigned to the name, adding the column if needed.
    private void addValue(Vector row, String column, String value)
    {
        Integer integer = (Integer)columnIndexes.get(column);
        int i;
        if(integer == null)
        {
            // A new column gets the next free index, which equals the number of columns known so
            // far.
            i = columnIndexes.size();
            columnIndexes.put(column, Integer.valueOf(i));
        } else
        {
            i = integer.intValue();
        }
        // The row is padded with nulls up to the column's index.
        if(i >= row.size())
            row.setSize(i + 1);
        Object obj = row.get(i);
        // A cell already holding a Vector collects the value as one more entry; any other cell is
        // overwritten.
        if(obj instanceof Vector)
            ((Vector)obj).add(value);
        else
            row.setElementAt(value, i);
    }

    private String propertyNameOf(String s)
    {
        // Takes the text between "/properties/" (12 characters) and "/versions"; for example,
        // "/json/properties/email/versions/0/selected" gives "email".
        int i = s.indexOf("/properties/") < 0 ? 0 : s.indexOf("/properties/") + 12;
        int j = s.indexOf("/versions") < 0 ? s.length() - 1 : s.indexOf("/versions");
        return s.substring(i, j);
    }

    public void setUsesSink(Boolean boolean1)
    {
        usesSink = boolean1;
    }

    public void setInPropertyValue(boolean flag)
    {
        inPropertyValue = Boolean.valueOf(flag);
    }

    // Rows are laid out alike: each column name (then each static value) keeps one position in every row.
    @Override
    protected void pushRow(Map<String, List<String>> values) throws ActionException
    {
        // Column names are lowercased, so keys are matched to positions regardless of case.
        HashMap<String, Integer> layout = new HashMap<String, Integer>();
        for(Object key : columnIndexes.keySet())
            layout.put(((String)key).toLowerCase(), (Integer)columnIndexes.get(key));
        for(Object key : getStaticValues().keySet())
            layout.putIfAbsent(((String)key).toLowerCase(), layout.size());
        Vector<Object> row = new Vector<Object>();
        row.setSize(layout.size());
        // A single-element value list is stored as its string, and a longer list as a Vector copy.
        for(Map.Entry<String, List<String>> entry : values.entrySet())
            row.set(layout.get(entry.getKey().toLowerCase()), entry.getValue().size() == 1 ? entry.getValue().get(0) : new Vector<String>(entry.getValue()));
        // The row receives both the values and the name-to-index layout before the row is ended.
        request.currentRow().setValues(row);
        request.currentRow().setIndexMap(layout);
        request.endRow();
    }

    private Boolean usesSink;
    private Boolean inPropertyValue;
    private String vid;
    private String propertyName;
    private String dealId;
    private String companyId;
    private boolean dealIdWritten;
    private boolean companyIdWritten;

    public RepeatPropertyHandler(ConfigContext request)
        throws ActionException
    {
        super(request);
        // Nested names are on, while sink and property-value modes stay off until execute enables
        // them.
        nestedNames = true;
        usesSink = Boolean.valueOf(false);
        inPropertyValue = Boolean.valueOf(false);
        vid = "";
        propertyName = "";
        dealIdWritten = false;
        companyIdWritten = false;
    }
  }
}
