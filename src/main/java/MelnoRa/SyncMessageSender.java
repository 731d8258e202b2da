/*
 * Sends change records as sync messages. buildPostData queries the records and, for each one,
 * reads its id, action, timestamp and object type, then queries its property aggregate for
 * key/value pairs. appendChange turns each record into a JSON message and adds it to the builder
 * for its object type. Each builder is then closed into a JSON array, and execute sends one PUT
 * per object type to the sync-messages endpoint before writing a Success row. The objectType field
 * carries each record's type from buildPostData into appendChange.
 */
package MelnoRa;

import java.util.Enumeration;
import java.util.Hashtable;

public class SyncMessageSender
  extends HubspotRequestBuilder
  implements ActionRequest
{
  // the messages of each object type, which are sent to that type's endpoint
  private Hashtable<String, StringBuilder> json = new Hashtable<>();
  /**
   * Holds the current record's type; appendChange reads it, so it must be set before each call.
   */
  private String objectType;
  /**
   * Set in execute before buildPostData reads it.
   */
  private Session session;
  
  @Override
  public void execute(ConfigContext request)
    throws ActionException
  {
    checkAuthenticated();
    
    this.session = this.connection.getSession();

    // The request type is set once; postdata and url are overwritten on the same row for each
    // object type.
    this.row.set("requestType", "PUT");
    Hashtable<String, String> postData = buildPostData();
    for (String objectType : postData.keySet()) {
      this.row.set("postdata", postData.get(objectType));
      this.requestUrl = ("https://api.hubapi.com/extensions/ecomm/v1/sync-messages/" + objectType);
      this.row.set("url", this.requestUrl);

      request.runRequest(new ExecuteRequestHandler(), this.row, request.getRequestPath());
    }
    // Written once, after a request has been run for every object type.
    request.addValue("Success", "true");
    request.endRow();
  }
  
  private Hashtable<String, String> buildPostData()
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
          // A repeated key keeps the last value seen.
          propertyAggregate.put(anotherRecord.get("key"), anotherRecord.get("value"));
        }
        appendChange(integratorObjectId, action, changeOccurredTimestamp, propertyAggregate);
      }
      Hashtable<String, String> postData = new Hashtable<>();
      for (String objectType : this.json.keySet()) {
        StringBuilder json = this.json.get(objectType);
        // close the JSON array, replacing the trailing comma if there is one
        int index = json.lastIndexOf(",");
        if (index < 0) {
          json.append("]");
        } else {
          json.replace(index, index + 1, "]");
        }
        postData.put(objectType, json.toString());
      }
      return postData;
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
    // The builder for a type starts as "[" on its first message; a null type becomes the key
    // "null" through String.valueOf.
    this.json.computeIfAbsent(String.valueOf(this.objectType), type -> new StringBuilder("[")).append(writer.toString()).append(",");
  }
  
  @Override
  public String getName()
  {
    // Always returns null.
    return null;
  }
}
