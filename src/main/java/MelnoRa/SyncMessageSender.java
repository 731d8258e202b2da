package MelnoRa;

import java.util.Enumeration;
import java.util.Hashtable;

public class SyncMessageSender
  extends HubspotRequestBuilder
  implements ActionRequest
{
  private StringBuilder json = new StringBuilder("[");
  private String objectType;
  private Session session;
  
  @Override
  public void execute(ConfigContext request)
    throws ActionException
  {
    checkAuthenticated();
    
    this.session = this.connection.getSession();

    this.row.set("requestType", "PUT");
    this.row.set("postdata", buildPostData());
    this.requestUrl = ("https://api.hubapi.com/extensions/ecomm/v1/sync-messages/" + this.objectType);
    this.row.set("url", this.requestUrl);
    
    request.runRequest(new ExecuteRequestHandler(), this.row, request.getRequestPath());
    request.addValue("Success", "true");
    request.endRow();
  }
  
  private String buildPostData()
    throws ActionException
  {
    try
    {
      Session session = this.session;
      String relatedHierarchy = this.context.getString("PropertyAggregate");
      String wherePredicate = "";
      String obReference = "";
      PropertyField[] recordArray = RecordQuery.execute(session, relatedHierarchy, wherePredicate, obReference, false, true);
      for (PropertyField record : recordArray) {
        String integratorObjectId = record.get("integratorobjectid");
        String action = record.get("action");
        long changeOccurredTimestamp = DateTimeUtils.parse(record.get("changeoccurreddatetime"), true, true).getTime();
        this.objectType = record.get("objecttype");
        Session anotherSession = this.session;
        String anotherRelatedHierarchy = record.get("propertyaggregate");
        String anotherWherePredicate = "";
        String anotherObReference = "";
        PropertyField[] anotherRecordArray = RecordQuery.execute(anotherSession, anotherRelatedHierarchy, anotherWherePredicate, anotherObReference, false, true);
        Hashtable propertyAggregate = new Hashtable();
        for (PropertyField anotherRecord : anotherRecordArray) {
          propertyAggregate.put(anotherRecord.get("key"), anotherRecord.get("value"));
        }
        appendChange(integratorObjectId, action, changeOccurredTimestamp, propertyAggregate);
      }
      // close the JSON array, replacing the trailing comma if there is one
      int index = this.json.lastIndexOf(",");
      if (index < 0) {
        this.json.append("]");
      } else {
        this.json.replace(index, index + 1, "]");
      }
      return this.json.toString();
    }
    catch (Exception ex)
    {
      throw new ResultException(ex);
    }
  }
  
  private void appendChange(String integratorObjectId, String action, long changeOccurredTimestamp, Hashtable<String, String> propertyAggregate)
    throws ActionException
  {
    JsonBuilder writer = new JsonBuilder();
    writer.put("/json/integratorObjectId", integratorObjectId, JsonValueType.STRING);
    writer.put("/json/action", action, JsonValueType.STRING);
    writer.put("/json/changeOccurredTimestamp", StringUtil.valueOf(changeOccurredTimestamp), JsonValueType.TIMESTAMP);
    Enumeration keys = propertyAggregate.keys();
    while (keys.hasMoreElements())
    {
      String key = (String)keys.nextElement();
      writer.put("/json/propertyNameToValues/" + key, propertyAggregate.get(key), JsonValueType.STRING);
    }
    this.json.append(writer.toString()).append(",");
  }
  
  @Override
  public String getName()
  {
    return null;
  }
}
