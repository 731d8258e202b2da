/*
 * Turns a delete request against a named table into one HTTP call on the remote CRM API, then
 * emits result rows. execute checks the table name and any filters that table requires, picks an
 * Endpoint operation, and builds a URL template and, for some tables, a JSON body and a non-DELETE
 * method, all stored in the inherited row map. The request runs with this object as the row
 * callback, so processRow collects each returned field set into rows during the call. Afterward
 * one row with @affectedrows set to 1 is ended, followed by one row per collected field set.
 */
package MelnoRa;

import java.util.Hashtable;
import java.util.Iterator;

public class HubspotDeleteOperation extends HubspotRequestBuilder implements ActionRequest, ActionResponse {
  @Override
  public void execute(ConfigContext request) throws ActionException {
    initialize(request);
    checkAuthenticated();
    prepareBuilders();

    // The body builder is given the table name and built before getFilters, so the filter map is
    // read from the built request.
    requestBody.setTableName(tableName);
    requestBody.build();
    
    Hashtable filters = requestBody.getFilters();

    // DELETE is the default; the ContactsInList, EmailSubscriptions, CRMAssociations and batch
    // Products/LineItems branches replace it with POST or PUT.
    requestMethod = "DELETE";
    
    Endpoint.ApiOperation operation;
    // Table names match case-insensitively; most branches append a braced placeholder such as
    // {companyid} to the endpoint URL, leaving it for QueryBase.formatUrl, which receives the
    // filters together with this template.
    if (tableName.equalsIgnoreCase("Companies")) {
      operation = Endpoint.ApiOperation.DELETE_COMPANY;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{companyid}";
    } else if (tableName.equalsIgnoreCase("Contacts")) {
      operation = Endpoint.ApiOperation.DELETE_CONTACT;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{vid}";
    } else if (tableName.equalsIgnoreCase("Tickets")) {
      operation = Endpoint.ApiOperation.DELETE_TICKET;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{id}";
    } else if (tableName.equalsIgnoreCase("DealAssociations")) {
      // Association removal needs the deal id from the associatedid filter; it travels in the
      // row's paramnames#/paramvalues# pair rather than in the URL.
      if (!filters.containsKey("associatedid"))
        throw new ActionException("500", "AssociatedId should be specified for this operation!");

      String dealID = ((OperationParam)filters.get("associatedid")).getValue();
      operation = Endpoint.ApiOperation.DELETE_DEAL_ASSOCIATION;
      requestUrl = Endpoint.getEndpointUrl(operation);
      row.put("paramnames#", "id");
      row.put("paramvalues#", dealID);
    } else if (tableName.equalsIgnoreCase("Deals")) {
      operation = Endpoint.ApiOperation.DELETE_DEAL;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{dealid}";
    } else if (tableName.equalsIgnoreCase("ContactsInList")) {
      // Removing contacts from a list sends the vid filter as a JSON body built by buildVidsJson
      // and uses POST instead of DELETE.
      if (!filters.containsKey("vid"))
        throw new ActionException("500", "VID is required for this operation!");

      operation = Endpoint.ApiOperation.REMOVE_CONTACT_FROM_LIST;
      requestUrl = Endpoint.getEndpointUrl(operation);

      String postData = buildVidsJson(((OperationParam)filters.get("vid")).getValue());
      row.put("postdata", postData);
      requestMethod ="POST";
    } else if (tableName.equalsIgnoreCase("ContactLists")) {
      operation = Endpoint.ApiOperation.DELETE_CONTACT_LIST;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{listid}";
    } else if (tableName.equalsIgnoreCase("CompanyProperties")) {
      operation = Endpoint.ApiOperation.DELETE_COMPANY_PROPERTY;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("CompanyPropertyGroups")) {
      operation = Endpoint.ApiOperation.DELETE_COMPANY_PROPERTY_GROUP;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("ContactProperties")) {
      operation = Endpoint.ApiOperation.DELETE_CONTACT_PROPERTY;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("ContactPropertyGroups")) {
      operation = Endpoint.ApiOperation.DELETE_CONTACT_PROPERTY_GROUP;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("TicketProperties")) {
      operation = Endpoint.ApiOperation.DELETE_TICKET_PROPERTY;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("TicketPropertyGroups")) {
      operation = Endpoint.ApiOperation.DELETE_TICKET_PROPERTY_GROUP;
      // Ticket property groups use a /named/ path segment, unlike the other property-group tables.
      requestUrl = Endpoint.getEndpointUrl(operation) + "/named/{name}";
    } else if (tableName.equalsIgnoreCase("DealProperties")) {
      operation = Endpoint.ApiOperation.DELETE_DEAL_PROPERTY;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("DealPropertyGroups")) {
      operation = Endpoint.ApiOperation.DELETE_DEAL_PROPERTY_GROUP;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("Engagements")) {
      operation = Endpoint.ApiOperation.DELETE_ENGAGEMENT;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{id}";
    } else if (tableName.equalsIgnoreCase("Forms")) {
      operation = Endpoint.ApiOperation.DELETE_FORM;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{guid}";
    } else if (tableName.equalsIgnoreCase("Settings")) {
      operation = Endpoint.ApiOperation.DELETE_SETTING;
      // Settings carry the name in a query string rather than a path segment.
      requestUrl = Endpoint.getEndpointUrl(operation) + "?name={name}&";
    } else if (tableName.equalsIgnoreCase("SocialMediaMessages")) {
      operation = Endpoint.ApiOperation.DELETE_SOCIAL_MEDIA_MESSAGE;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{messageguid}";
    } else if (tableName.equalsIgnoreCase("Workflows")) {
      operation = Endpoint.ApiOperation.DELETE_WORKFLOW;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{id}";
    } else if (tableName.equalsIgnoreCase("EmailSubscriptions")) {
      if (!filters.containsKey("subscriptionid"))
        throw new ActionException("500", "SubscriptionId is required for this operation!");

      // Unsubscribing is an update, not a delete: a PUT to the email's URL whose body marks the
      // given subscription id as not subscribed with OPT_OUT.
      operation = Endpoint.ApiOperation.DELETE_EMAIL_SUBSCRIPTION;
      requestUrl = Endpoint.getEndpointUrl(operation) + "/{email}";
      String postData = "";
      postData = postData + "{\r\n";
      postData = postData + "  \"subscriptionStatuses\":[";
      postData = postData + "\r\n";
      postData = postData + "    {\r\n";
      // The id goes through StringUtil.toJsonLiteral before it is embedded; the other fields in
      // the body are fixed.
      postData = postData + "      " + "\"id\": " + StringUtil.toJsonLiteral(((OperationParam)filters.get("subscriptionid")).getValue()) + ",\r\n";
      postData = postData + "      \"subscribed\": false,\r\n";
      postData = postData + "      \"optState\": \"OPT_OUT\"\r\n";
      postData = postData + "    }\r\n";
      postData = postData + "  ]\r\n";
      postData = postData + "}";

      row.put("postdata", postData);
      requestMethod = "PUT";
    } else if(tableName.equalsIgnoreCase("Products")){
        if (!filters.containsKey("id"))
          throw new ActionException("500", "Id is required for this operation.");

        OperationParam filterValue = (OperationParam)filters.get("id");
      	// An EQUAL id filter deletes one product with the id in the URL; any other operator sends
      	// the filter value as a batch of ids to a separate endpoint with POST.
      	if(filterValue.getOperator() == CompareOp.EQUAL){
      		operation = Endpoint.ApiOperation.DELETE_PRODUCT;
      		requestUrl = Endpoint.getEndpointUrl(operation) + "{id}";
      	}
      	else {
      		operation = Endpoint.ApiOperation.DELETE_PRODUCT_IDS;
      		requestUrl = Endpoint.getEndpointUrl(operation);
      		String postData = "";
      		postData = postData + "{";
      		postData = postData + "\r\n";
      		postData = postData + "  \"ids\":[";
      		postData = postData + "\r\n";
      		// The filter value is spliced in verbatim, so a value of 101,102 yields the ids array
      		// [ 101,102 ].
      		postData = postData + " " + filterValue.getValue() + "";
      		postData = postData + "\r\n";
      		postData = postData + "]";
      		postData = postData + "\r\n";
      		postData = postData + "}";
      		row.put("postdata", postData);
      		requestMethod = "POST";
      	}
      
    }else if(tableName.equalsIgnoreCase("LineItems")){
        if (!filters.containsKey("id"))
          throw new ActionException("500", "Id is required for this operation.");

        OperationParam filterValue = (OperationParam)filters.get("id");
      	// Same single-versus-batch split as Products, applied to line items.
      	if(filterValue.getOperator() == CompareOp.EQUAL){
      		operation = Endpoint.ApiOperation.DELETE_LINE_ITEM;
      		requestUrl = Endpoint.getEndpointUrl(operation) + "{id}";
      	}
      	else {
      		operation = Endpoint.ApiOperation.DELETE_LINE_ITEM_IDS;
      		requestUrl = Endpoint.getEndpointUrl(operation);
      		String postData = "";
      		postData = postData + "{";
      		postData = postData + "\r\n";
      		postData = postData + "  \"ids\":[";
      		postData = postData + "\r\n";
      		postData = postData + " " + filterValue.getValue() + "";
      		postData = postData + "\r\n";
      		postData = postData + "]";
      		postData = postData + "\r\n";
      		postData = postData + "}";
      		row.put("postdata", postData);
      		requestMethod = "POST";
      	}
      
    }else if (tableName.equalsIgnoreCase("CRMAssociations")) {
    	// All four association filters are checked before anything is built; the body itself comes
    	// from buildRequestJson and is sent with PUT.
    	if(!filters.containsKey("fromobjectid"))
    		throw new ActionException("500","FromObjectId is required for this operation!");
    	
    	if(!filters.containsKey("toobjectid"))
    		throw new ActionException("500","ToObjectId is required for this operation!");
    	
    	if(!filters.containsKey("category"))
    		throw new ActionException("500","Category is required for this operation!");
    	
    	if(!filters.containsKey("definitionid"))
    		throw new ActionException("500","DefinitionId is required for this operation!");
    	operation = Endpoint.ApiOperation.DELETE_CRM_ASSOCIATION;
        requestMethod = "PUT";

        String postData =buildRequestJson();
        row.put("postdata", postData);
        requestUrl = Endpoint.getEndpointUrl(operation);
    }else if(tableName.equalsIgnoreCase("MarketingEmails")){
    	operation = Endpoint.ApiOperation.DELETE_MARKETING_EMAIL;
    	requestUrl = Endpoint.getEndpointUrl(operation)+"/{id}";
    }else if(StringUtil.equalsText(tableName, "LineItemProperties")){
    	operation = Endpoint.ApiOperation.DELETE_LINE_ITEM_PROPERTY;
    	requestUrl = Endpoint.getEndpointUrl(operation) + "/{name}";
    }else if(StringUtil.equalsText(tableName, "ProductProperties")){
    	operation = Endpoint.ApiOperation.DELETE_PRODUCT_PROPERTY;
    	requestUrl = Endpoint.getEndpointUrl(operation) + "/{name}";
    } else {
      // Any other table name fails here, before any request is made.
      throw HubSpotMessages.newError("Error", "{0} operation is not supported for table {1}", new String[] {"Delete", this.tableName});
    }
    
    // url, requesttype and repeatelement are written only after every branch has set requestUrl
    // and requestMethod.
    String repeatElement = Endpoint.getJsonPath(operation);

    String url = QueryBase.formatUrl(filters, new String[]{requestUrl}, true);
    row.put("url", url);
    row.put("requesttype", requestMethod);
    row.put("repeatelement", repeatElement);
    
    // This object is passed as the row callback, so processRow fills rows while the call runs.
    request.runRequest(new ExecuteRequestHandler(), row, this);
    
    // The affected-row count is reported as 1 without inspecting the response, and its row is
    // ended before any response rows.
    context.currentRow().setValue("@affectedrows", "1");
    context.endRow();
    
    // Each collected field set becomes one output row; only the first value (index 0) of each name
    // is copied.
    Iterator<PropertyField> iter = rows.iterator();
    while (iter.hasNext()) {
      PropertyField field = iter.next();
      String[] names = field.getNames();
      for (int i = 0; i < names.length; i++) {
    	String name = names[i];
        context.addValue(name, field.getValue(name, 0));
      }
      
      context.endRow();
    }
  }
  
  @Override
  public String getName() {
    return "";
  }
  
  @Override
  public void processRow(PropertyField field) throws ActionException {
    // Rows are kept for replay after runRequest returns instead of being written to the context
    // directly.
    rows.add(field);
  }
}
