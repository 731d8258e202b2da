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
      HttpRequestBuilder httprequestfactory = new HttpRequestBuilder(request.getConnection());
      String s1 = request.getString("url");
      if(request.getCount("paramnames") != request.getCount("paramvalues"))
          throw HubSpotMessages.newError("ExecuteRequest", "The number of input parameter names must match the number of parameter values.", new Object[0]);
      boolean flag = s1.indexOf("?") == -1;
      for(int i = 0; i < request.getCount("paramnames"); i++)
      {
          if(flag)
          {
              s1 = (new StringBuilder()).append(s1).append("?").toString();
              flag = false;
          } else
          if(!s1.endsWith("?") && !s1.endsWith("&"))
              s1 = (new StringBuilder()).append(s1).append("&").toString();
          s1 = (new StringBuilder()).append(s1).append(StringUtil.urlEncode(request.getValue("paramnames", i))).append("=").append(StringUtil.urlEncode(request.getValue("paramvalues", i))).toString();
      }

      if(s1.endsWith("?") || s1.endsWith("&"))
          s1 = s1.substring(0, s1.length() - 1);
      OAuthSettings restrequest = OAuthSettings.create(request.getConnection());
      restrequest.setVersion("2.0");
      restrequest.configure(request);
      if(StringUtil.parseBoolean(request.getString("requireaccesstoken"), true))
          httprequestfactory.setAuthorization(AuthHelper.buildAuthorization(restrequest, "GET", s1));
      String s2 = StringUtil.valueOrDefault(request.getString("requesttype"), "GET");
      Hashtable hashtable = new Hashtable();
      hashtable.put("/json/paging/next/after", "offset");
      hashtable.put("/json/offset", "offset");
      hashtable.put("/json/vid-offset", "offset");
      hashtable.put("/json/vidOffset", "offset");
      hashtable.put("/json/time-offset", "offset");
      hashtable.put("/json/total_count", "total");
      hashtable.put("/json/total", "total");
      hashtable.put("/json/has-more", "has-more");
      hashtable.put("/json/hasMore", "has-more");
      for(int k = 0; k < request.getCount("staticxpaths"); k++)
          hashtable.put(request.getValue("staticxpaths", k), request.getValue("staticnames", k));

      for(int j1 = 0; j1 < request.getCount("elementmap:path"); j1++)
          hashtable.put(request.getValue("elementmap:path", j1), request.getValue("elementmap:name", j1));

      Hashtable hashtable1 = new Hashtable();
      for(int k1 = 0; k1 < request.getCount("aggregatexpaths"); k1++)
          hashtable1.put(request.getValue("aggregatexpaths", k1), request.getValue("aggregatenames", k1));

      repeatHandler = new RepeatPropertyHandler(request);
      repeatHandler.setPushSingleAttrValue(StringUtil.parseBoolean(request.getString("pushsingleattrvalue"), true));
      repeatHandler.setPushAttributes(false);
      repeatHandler.setPushNamespaces(false);
      repeatHandler.setJsonInput(true);
      if(StringUtil.parseBoolean(request.getString("setusesink"), false))
      {
          repeatHandler.setUsesSink(Boolean.valueOf(true));
          repeatHandler.setInPropertyValue(StringUtil.parseBoolean(request.getString("matchProperties"), false));
          repeatHandler.setPushSingleAttrValue(false);
      }
      repeatHandler.setAggregatePaths(hashtable1);
      repeatHandler.setAggregateFormat(StringUtil.valueOrDefault(request.getString("aggregateformat"), "json"));
      repeatHandler.setParseMode(PagingHandler.DEFAULT_PARSE_MODE);
      if(request.getCount("subrepeatpath") > 0)
      {
          ArrayList arraylist = new ArrayList();
          for(int l1 = 0; l1 < request.getCount("subrepeatpath"); l1++)
              arraylist.add(request.getValue("subrepeatpath", l1));

          repeatHandler.setSubRepeatPaths(arraylist);
          repeatHandler.setPushParentValues(false);
      }
      String s3 = request.getString("pushrepeatelementname");
      if(!StringUtil.isNullOrEmpty(s3))
          repeatHandler.setPushRepeatElementName(true, s3);
      ArrayList arraylist1 = buildRepeatList(request);
      repeatHandler.initialize(hashtable, arraylist1, true);
      if(s2.equals("POST") || s2.equals("PUT") || s2.equals("PATCH"))
      {
          String s4 = StringUtil.valueOrDefault(request.getString("contenttype"), "application/json");
          httprequestfactory.setContentType(s4);
      }
      httprequestfactory.setUrl(s1);
      if(StringUtil.isNullOrEmpty(request.getString("RetryStatusCodes")))
          httprequestfactory.setRetryStatusCodes(new int[] {
              500
          });
      HttpRequest httprequest = new HttpRequest(httprequestfactory);
      httprequest.setListener(this);
      httprequest.setPostData(request.getString("postdata"));
      sendRequest(httprequest, s2, request);
      statusCode = httprequest.getStatusCode();
      applyChildPaging(repeatHandler, request, "offset");
}

  private ArrayList<String> buildRepeatList(ConfigContext request)
      throws ActionException
  {
      ArrayList arraylist = new ArrayList();
      if(request.getCount("propertyrepeatelement") > 0 && repeatHandler.getUsesSink())
      {
          for(int i = 0; i < request.getCount("propertyrepeatelement"); i++)
          {
              String s1 = request.getValue("propertyrepeatelement", i);
              if(request.getCount("idlist") > 0)
              {
                  for(int l1 = 0; l1 < request.getCount("idlist"); l1++)
                  {
                      String s4 = request.getValue("idlist", l1);
                      if(s1.startsWith("/json/contacts"))
                          arraylist.add(StringUtil.replace(s1, "/json/contacts", (new StringBuilder()).append("/json/").append(s4).toString()));
                      else
                      if(s1.startsWith("/json/deals"))
                          arraylist.add(StringUtil.replace(s1, "/json/deals", (new StringBuilder()).append("/json/").append(s4).toString()));
                      else
                          arraylist.add(StringUtil.replace(s1, "/json", (new StringBuilder()).append("/json/").append(s4).toString()));
                  }

              } else
              {
                  arraylist.add(s1);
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
      if(pagingHandler.getRowCount() == 0 && pagingHandler.getStaticValues().containsKey(string) && !StringUtil.isNullOrEmpty((String)((Vector)pagingHandler.getStaticValues().get(string)).get(0)) && !StringUtil.equalsIgnoreCase((String)((Vector)pagingHandler.getStaticValues().get(string)).get(0), "0") && pagingHandler.getStaticValues().containsKey("has-more") && StringUtil.parseBoolean((String)((Vector)pagingHandler.getStaticValues().get("has-more")).get(0), false))
      {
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

  public void sendRequest(HttpRequest httprequest, String s, ConfigContext request)
      throws ActionException
  {
      try
      {
          httprequest.execute(s);
          if(exception != null)
              throw exception;
          repeatHandler.finish();
      }
      catch(Exception exception1)
      {
          if(exception1 instanceof RetryException)
              throw (RetryException)exception1;
          String s2 = StringUtil.errorMessage(exception1);
          if(!StringUtil.isNullOrEmpty(s2))
          {
              if(httprequest.getStatusCode() == 403 && s2.contains("This oauth-token"))
              {
                  int i = s2.indexOf("does not have proper permissions!");
                  if(i > -1)
                  {
                      String s3 = s2.substring(s2.indexOf("does not have proper permissions!"));
                      s2 = (new StringBuilder()).append("The authorized token ").append(s3).toString();
                  }
              }
              if(s.equals("GET") && httprequest.getStatusCode() == 404)
                  throw new NotFoundException(s2);
              else
                  throw new ServerException(s2);
          } else
          {
              throw new ServerException(StringUtil.errorMessage(exception1));
          }
      }
      finally
      {
          httprequest.close();
      }
      return;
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
          exception = exception1;
      }
  }

  private Exception exception;
  private RepeatPropertyHandler repeatHandler;
  private int statusCode;
  private ResponseDecoder decoder;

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
        if(usesSink.booleanValue())
        {
            String s1 = currentPath.toString();
            if(inPropertyValue.booleanValue())
            {
                if(s1.equals("/json/contacts/properties/name") || s1.equals("/json/deals/properties/name"))
                    propertyName = (new StringBuilder()).append("properties_").append(currentText.toString()).append("_value").toString();
                if((s1.equals("/json/contacts/properties/value") || s1.equals("/json/deals/properties/value")) && !StringUtil.isNullOrEmpty(propertyName))
                {
                    String s2 = currentText.toString();
                    if(!StringUtil.isNullOrEmpty(s2))
                        addValue(currentRow, propertyName, s2);
                }
            } else
            {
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
                if(!inRepeatElement && s1.endsWith("/vid"))
                {
                    String s3 = s1;
                    s3 = StringUtil.replace(s3, "/vid", "");
                    s3 = StringUtil.replace(s3, "/json/", "");
                    s3 = StringUtil.replace(s3, "/json", "");
                    if(StringUtil.isNullOrEmpty(s3) || s3.equalsIgnoreCase("contacts") || StringUtil.isNumeric(s3))
                        vid = currentText.toString();
                } else
                if(!inRepeatElement)
                {
                    if(s1.endsWith("/dealId"))
                    {
                        dealIdWritten = false;
                        dealId = currentText.toString();
                    }
                    if(s1.endsWith("/companyId"))
                    {
                        companyIdWritten = false;
                        companyId = currentText.toString();
                    }
                } else
                if(inRepeatElement && s1.endsWith("/selected"))
                {
                    addValue(currentRow, "propertyname", propertyNameOf(s1));
                    addValue(currentRow, "vid", vid);
                }
            }
        }
        super.onText(s);
    }

    // Stores the value in the row column assigned to the name, adding the column if needed.
    private void addValue(Vector vector, String s, String s1)
    {
        Integer integer = (Integer)columnIndexes.get(s);
        int i;
        if(integer == null)
        {
            i = columnIndexes.size();
            columnIndexes.put(s, Integer.valueOf(i));
        } else
        {
            i = integer.intValue();
        }
        if(i >= vector.size())
            vector.setSize(i + 1);
        Object obj = vector.get(i);
        if(obj instanceof Vector)
            ((Vector)obj).add(s1);
        else
            vector.setElementAt(s1, i);
    }

    private String propertyNameOf(String s)
    {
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
        HashMap<String, Integer> layout = new HashMap<String, Integer>();
        for(Object key : columnIndexes.keySet())
            layout.put(((String)key).toLowerCase(), (Integer)columnIndexes.get(key));
        for(Object key : getStaticValues().keySet())
            layout.putIfAbsent(((String)key).toLowerCase(), layout.size());
        Vector<Object> row = new Vector<Object>();
        row.setSize(layout.size());
        for(Map.Entry<String, List<String>> entry : values.entrySet())
            row.set(layout.get(entry.getKey().toLowerCase()), entry.getValue().size() == 1 ? entry.getValue().get(0) : new Vector<String>(entry.getValue()));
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
