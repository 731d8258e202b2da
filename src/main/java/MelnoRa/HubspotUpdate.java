/*
 * Carries out an update on a HubSpot table by turning the parsed statement into one or more HTTP
 * requests. execute picks the URL, HTTP method and JSON body from the table name and records
 * column path metadata in the shared row. It then calls sendRequest, which copies those fields
 * into row and passes it to context.runRequest. For Contacts, updateAdditionalEmails may first
 * send DELETE and PUT requests for the additional addresses and can replace the normal request
 * entirely. Each completed update reports one affected row.
 */
package MelnoRa;

import java.util.Hashtable;

public class HubspotUpdate extends HubspotRequestBuilder implements ActionRequest, ActionResponse {
  /**
   * Stores columns that have a relative path. Aggregate columns are keyed by column name; the
   * others are keyed by their path turned into an underscore name.
   */
  private Hashtable<String, ColumnDefinition2> fieldsByName = new Hashtable<String, ColumnDefinition2>();
  private String recordId;
  /**
   * Stays true only when the statement sets nothing but Additional Email Addresses. In that case
   * execute skips its own request, because updateAdditionalEmails has already done the work.
   */
  private boolean hasAdditionalEmails = false;
  private String additionalEmails = "";
  private String postData = "";
  /**
   * JSON path of the operation; it is prefixed to aggregate column paths and sent as the repeat
   * element.
   */
  private String aggregatePath = "";

  @Override
  public void execute(ConfigContext request) throws ActionException {
    // Initialization, the authentication check and builder setup must run before requestBody,
    // tableName and row are used.
    this.initialize(request);
    checkAuthenticated();
    prepareBuilders();

    requestBody.setTableName(this.tableName);
    requestBody.prepare();

    // Defaults to POST with no operation, so branches that leave requestMethod unchanged, such as
    // ContactLists and Forms, send POST.
    Endpoint.ApiOperation operation = Endpoint.ApiOperation.NONE;
    requestMethod = "POST";
    // Property tables are checked first, so a name in CRM_OBJECT_PROPERTIES never reaches the
    // branches below. getActionType maps it to an operation, and the record is addressed by the
    // name filter with PATCH.
    if(StringUtil.contains(HubspotPropertyWriter.CRM_OBJECT_PROPERTIES, tableName, true)) {
      operation = getActionType(tableName);
      // requireNonEmpty fails with the given message when the key filter's value is empty; the
      // value is URL-encoded into the path. The same pattern repeats in each branch below.
      this.recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("name").getValue(), "Name should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(this.recordId);
      this.postData = this.buildRequestJson();
      requestMethod = "PATCH";
    } else if(tableName.equalsIgnoreCase("Contacts")) {
      // Runs before the normal contact branch. If it leaves hasAdditionalEmails true, no profile
      // update is built or sent.
      this.updateAdditionalEmails();
      if(!this.hasAdditionalEmails) {
        requestMethod = "POST";
        operation = Endpoint.ApiOperation.UPDATE_CONTACT;
        this.recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("vid").getValue(), "VID should be specified for this operation!");
        requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(this.recordId) + "/profile";
        // Contacts send their fields as property/value pairs, while Companies, Deals and Tickets
        // below use name/value pairs.
        this.postData = this.buildAssociationsJson(tableName, "property", "value");
      }
    } else if(tableName.equalsIgnoreCase("Companies")) {
      operation = Endpoint.ApiOperation.UPDATE_COMPANY;
      this.recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("companyid").getValue(), "CompanyId should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(this.recordId);
      this.postData = this.buildAssociationsJson(tableName, "name", "value");
      requestMethod = "PUT";
    } else if(tableName.equalsIgnoreCase("Deals")) {
      operation = Endpoint.ApiOperation.UPDATE_DEAL;
      this.recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("dealid").getValue(), "DealId should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(this.recordId);
      this.postData = this.buildAssociationsJson(tableName, "name", "value");
      requestMethod = "PUT";
    } else if(tableName.equalsIgnoreCase("Tickets")) {
      operation = Endpoint.ApiOperation.UPDATE_TICKET;
      requestMethod = "PUT";
      this.recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("id").getValue(), "Id should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(this.recordId);
      this.postData = this.buildAssociationsJson(tableName, "name", "value");
    } else if(tableName.equalsIgnoreCase("ContactLists")) {
      operation = Endpoint.ApiOperation.UPDATE_CONTACT_LIST;
      recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("listId").getValue(), "ListId should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(recordId);
      postData = buildRequestJson();
    } else if(tableName.equalsIgnoreCase("CompanyPropertyGroups")) {
      operation = Endpoint.ApiOperation.UPDATE_COMPANY_PROPERTY_GROUP;
      recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("name").getValue(), "Name should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(recordId);
      postData = buildRequestJson();
      requestMethod = "PUT";
    } else if(tableName.equalsIgnoreCase("ContactPropertyGroups")) {
      operation = Endpoint.ApiOperation.UPDATE_CONTACT_PROPERTY_GROUP;
      recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("name").getValue(), "Name should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(recordId);
      postData = buildRequestJson();
    } else if(tableName.equalsIgnoreCase("TicketPropertyGroups")) {
      operation = Endpoint.ApiOperation.UPDATE_TICKET_PROPERTY_GROUP;
      recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("name").getValue(), "Name should be specified for this operation!");
      // Ticket property groups are addressed under a "/named/" path segment rather than directly
      // after the endpoint.
      requestUrl = Endpoint.getEndpointUrl(operation) + "/named/" + StringUtil.urlEncode(recordId);
      postData = buildRequestJson();
      requestMethod = "PUT";
    } else if(tableName.equalsIgnoreCase("DealPropertyGroups")) {
      operation = Endpoint.ApiOperation.UPDATE_DEAL_PROPERTY_GROUP;
      recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("name").getValue(), "Name should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(recordId);
      postData = buildRequestJson();
      requestMethod = "PUT";
    } else if(tableName.equalsIgnoreCase("Engagements")) {
      operation = Endpoint.ApiOperation.UPDATE_ENGAGEMENT;
      recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("id").getValue(), "Id should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(recordId);
      postData = buildRequestJson();
      requestMethod = "PUT";
    }
    else if (tableName.equalsIgnoreCase("Forms")) {
      operation = Endpoint.ApiOperation.UPDATE_FORM;
      recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("guid").getValue(), "Guid should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(recordId);
      postData = buildRequestJson();
    }
    else if(tableName.equalsIgnoreCase("Products")) {
      requestMethod = "PUT";
      operation = Endpoint.ApiOperation.UPDATE_PRODUCT;
      recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("id").getValue(), "Id should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + StringUtil.urlEncode(recordId);
      postData = buildPropertiesJson(tableName, "name","value" ,false);
    } else if(tableName.equalsIgnoreCase("LineItems")) {
      requestMethod = "PUT";
      operation = Endpoint.ApiOperation.UPDATE_LINE_ITEM;
      recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("id").getValue(), "Id should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + StringUtil.urlEncode(recordId);
      postData = buildPropertiesJson(tableName, "name","value" ,false);
    } else if(tableName.equalsIgnoreCase("EmailSubscriptions")) {
      String postData="";
      Hashtable<String, String> subscriptionStatuses = copyPropertyValues(this.statement.getExpressions());
      operation = Endpoint.ApiOperation.UPDATE_EMAIL_SUBSCRIPTIONS;
      this.recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("email").getValue(), "Email should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(this.recordId);
      // The subscription id is inserted without quotes. Each optional field below is passed
      // through StringUtil.quote, or written as an empty string literal when blank. With only
      // issubscribed set, the body holds "id" and "subscribed" inside a single
      // subscriptionStatuses entry.
      this.postData = "{\r\n" +
              "  \"subscriptionStatuses\":[\r\n" +
              "    {\r\n" +
              "      \"id\": " + requestBody.getFilters().get("subscriptionid").getValue();
      if (subscriptionStatuses.containsKey("issubscribed")) {
        String key = subscriptionStatuses.get("issubscribed");
        this.postData = this.postData + ",\r\n" +
                "      \"subscribed\": " + ((StringUtil.isEmpty(key)) ? "\"\"" : StringUtil.quote(key));
      }
      if (subscriptionStatuses.containsKey("legalbasis")) {
        String key = subscriptionStatuses.get("legalbasis");
        this.postData = this.postData + ",\r\n" +
                "      \"legalBasis\": " + ((StringUtil.isEmpty(key)) ? "\"\"" : StringUtil.quote(key));
      }
      if (subscriptionStatuses.containsKey("legalbasisexplanation")) {
        String key = subscriptionStatuses.get("legalbasisexplanation");
        this.postData = this.postData + ",\r\n" +
                "      \"legalBasisExplanation\": " + ((StringUtil.isEmpty(key)) ? "\"\"" : StringUtil.quote(key));
      }
      if (subscriptionStatuses.containsKey("optstate")) {
        String key = subscriptionStatuses.get("optstate");
        this.postData = this.postData + ",\r\n" +
                "      \"optState\": " + ((StringUtil.isEmpty(key)) ? "\"\"" : StringUtil.quote(key));
      }
      this.postData = this.postData + "\r\n" +
              "    }\r\n" +
              "  ]\r\n" +
              "}";
      // sendRequest sets postdata again later from the same field.
      row.set("postdata", this.postData);
      requestMethod = "PUT";
    } else if(tableName.equalsIgnoreCase("MarketingEmails")) {
      operation = Endpoint.ApiOperation.UPDATE_MARKETING_EMAILS;
      this.recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("id").getValue(), "Id should be specified for this operation!");
      requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(this.recordId);
      this.postData = this.buildRequestJson();
      requestMethod = "PUT";
    } else if(tableName.equalsIgnoreCase("Settings")) {
      operation = Endpoint.ApiOperation.UPDATE_SETTING;
      this.recordId = StringUtil.requireNonEmpty(requestBody.getFilters().get("name").getValue(), "A Name must be specified in order to update a setting.");
      // The setting travels in the query string, not in a body: name x and value y give
      // "?name=x&value=y&". A blank value leaves only the name parameter, and postData keeps its
      // initial empty value.
      requestUrl = Endpoint.getEndpointUrl(operation) + "?name=" + StringUtil.urlEncode(this.recordId) + "&";
      if(!StringUtil.isEmpty(this.getPropertyValue("value"))) {
        requestUrl += "value=" + StringUtil.urlEncode(this.getPropertyValue("value")) + "&";
      }
      requestMethod = "PUT";
    } else {
      // Any other table name fails before a request is sent.
      throw HubSpotMessages.newError("Error", "{0} operation is not supported for table {1}", new String[]{"Update", this.tableName});
    }

    // Computed after the branches, so email requests sent from updateAdditionalEmails go out with
    // the initial empty repeat element.
    this.aggregatePath = Endpoint.getJsonPath(operation);

    // Only columns with a relative path are recorded. Aggregate columns add their full path and
    // name to row. Other columns are keyed by the path with '/' turned into '_' and the first
    // character dropped, so "/a/b" becomes "a_b".
    ColumnDefinition2[] cols = FilterUtils.getProperties(request, tableName);
    for(int i = 0; i < cols.length; i++) {
      if(!StringUtil.isEmpty(cols[i].getOther("other:relativexpath"))) {
        if(StringUtil.toBoolean(cols[i].getOther("other:isaggregate"), false)) {
          row.set("aggregatexpaths#", aggregatePath + cols[i].getOther("other:relativexpath"));
          row.set("aggregatenames#", cols[i].getName());
          fieldsByName.put(cols[i].getName(), cols[i]);
        } else {
          fieldsByName.put(cols[i].getOther("other:relativexpath").replace('/', '_').substring(1), cols[i]);
        }
      }
    }

    // When only the email path ran, updateAdditionalEmails has already counted the row, so nothing
    // more is sent here.
    if(!this.hasAdditionalEmails) {
      sendRequest();

      context.addValue("@affectedrows", "1");
      context.endRow();
    }
  }

  /**
   * Copies the current request fields into row before each call, so every call carries whatever
   * execute or the email loop assigned last. The response is routed back to this object as the
   * ActionResponse.
   */
  private void sendRequest() throws ActionException {
    row.set("postdata", postData);
    row.set("url", requestUrl);
    row.set("requesttype", requestMethod);
    row.set("repeatelement", aggregatePath);
    context.runRequest(new ExecuteRequestHandler(), row, this);
  }

  /**
   * Looks for an "Additional Email Addresses" expression, ignoring case. If found, it reads the
   * contact's current addresses and sends a DELETE for each one. It then sends a PUT for each
   * ';'-separated requested address, all under the record named by the VID filter.
   */
  private void updateAdditionalEmails()
          throws ActionException
  {
    int count = 0;
    NodeList nl = this.query.getNode().getExpressions();
    for (Expression2 e : (NodeList<Expression2>) nl) {
      if (StringUtil.equalsIgnoreCase(e.getName(), "Additional Email Addresses")) {
        this.hasAdditionalEmails = true;
        count = 1;
        if (e.getValue() != null) {
          this.additionalEmails = ((Literal) e.getValue()).getValue();
        }
      }
    }

    // When other expressions are present, the flag is cleared so that execute still builds and
    // sends the profile update after the email requests below.
    if ((nl.size() > 1) && (this.hasAdditionalEmails)) {
      this.hasAdditionalEmails = false;
    }

    // count shows that the expression was seen even after the flag has been cleared.
    if (count != 0)
    {
      Endpoint.ApiOperation operation = Endpoint.ApiOperation.UPDATE_CONTACT_ADDITIONAL_EMAIL_ADDRESSES;
      this.recordId = StringUtil.requireNonEmpty(this.requestBody.getFilters().get("vid").getValue(), "VID should be specified for this operation!");
      String[] existingEmails = fetchAdditionalEmails();
      String[] newEmails = StringUtil.split(this.additionalEmails, ";");
      // Remove the current addresses, then add the requested ones
      for (String temp : existingEmails) {
        // Existing addresses are removed first so that the requested set replaces them; the VID
        // and each address are URL-encoded into the path.
        requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(this.recordId) + "/email/" + StringUtil.urlEncode(temp);
        requestMethod = "DELETE";
        sendRequest();
      }
      for (String temp : newEmails) {
        requestUrl = Endpoint.getEndpointUrl(operation) + "/" + StringUtil.urlEncode(this.recordId) + "/email/" + StringUtil.urlEncode(temp);
        requestMethod = "PUT";
        sendRequest();
      }
      if (this.hasAdditionalEmails) {
        this.context.addValue("@affectedrows", "1");
        this.context.endRow();
      }
    }
  }

  private String[] fetchAdditionalEmails()
          throws ActionException
  {
    // Reads the current addresses through a SQL query on Contacts, with single quotes in the VID
    // doubled, so a'b becomes 'a''b'. If no row matches, an error naming the VID is raised.
    PropertyField[] rr = RowWriter.fetchRows("SELECT [Additional email addresses] FROM [Contacts] WHERE VID='" + this.recordId.replace("'", "''") + "'", connection);
    if (rr.length == 0) {
      throw HubSpotMessages.newError("Error", "No contact was found with VID {0}", new String[]{this.recordId});
    }
    // Only the first returned row is used, and its value is split on ';'.
    String[] em = StringUtil.split(rr[0].getValue("Additional email addresses"), ";");

    return em;
  }


  /**
   * This action reports no name.
   */
  @Override
  public String getName(){
    return "";
  }

  /**
   * Response records are ignored; the affected-row count written by execute is the only output.
   */
  @Override
  public void processRow(PropertyField record)
          throws ActionException
  {}

  /**
   * Maps a property table name, after StringUtil.normalize, to its update operation; any other
   * name gives NONE.
   */
  private Endpoint.ApiOperation getActionType(String key) {
    switch(StringUtil.normalize(key)) {
      case "contactproperties":
        return Endpoint.ApiOperation.UPDATE_CONTACT_PROPERTY;
      case "companyproperties":
        return Endpoint.ApiOperation.UPDATE_COMPANY_PROPERTY;
      case "dealproperties":
        return Endpoint.ApiOperation.UPDATE_DEAL_PROPERTY;
      case "ticketproperties":
        return Endpoint.ApiOperation.UPDATE_TICKET_PROPERTY;
      case "lineitemproperties":
        return Endpoint.ApiOperation.UPDATE_LINE_ITEM_PROPERTY;
      case "productproperties":
        return Endpoint.ApiOperation.UPDATE_PRODUCT_PROPERTY;
      default:
        return Endpoint.ApiOperation.NONE;
    }
  }
}
