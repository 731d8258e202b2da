package MelnoRa;

import java.util.Hashtable;
import java.util.Iterator;

public class HubspotDeleteOperation extends HubspotRequestBuilder implements ActionRequest, ActionResponse {
  @Override
  public void execute(Request request) throws ActionException {
    initialize(request);
    checkAuthenticated();
    prepareBuilders();

    requestBody.setTableName(tableName);
    requestBody.build();
    
    Hashtable whereDic = requestBody.getFilters();

    lastError = "DELETE";
    
    HubspotApi.ApiOperation operation;
    if (tableName.equalsIgnoreCase("Companies")) {
      operation = HubspotApi.ApiOperation.DELETE_COMPANY;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{companyid}";
    } else if (tableName.equalsIgnoreCase("Contacts")) {
      operation = HubspotApi.ApiOperation.DELETE_CONTACT;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{vid}";
    } else if (tableName.equalsIgnoreCase("Tickets")) {
      operation = HubspotApi.ApiOperation.DELETE_TICKET;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{id}";
    } else if (tableName.equalsIgnoreCase("DealAssociations")) {
      if (!whereDic.containsKey("associatedid"))
        throw new ActionException("500", "AssociatedId should be specified for this operation!");

      String dealID = ((FilterValue)whereDic.get("associatedid")).getValue();
      operation = HubspotApi.ApiOperation.DELETE_DEAL_ASSOCIATION;
      lastTableName = HubspotApi.getEndpointUrl(operation);
      row.put("paramnames#", "id");
      row.put("paramvalues#", dealID);
    } else if (tableName.equalsIgnoreCase("Deals")) {
      operation = HubspotApi.ApiOperation.DELETE_DEAL;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{dealid}";
    } else if (tableName.equalsIgnoreCase("ContactsInList")) {
      if (!whereDic.containsKey("vid"))
        throw new ActionException("500", "VID is required for this operation!");

      operation = HubspotApi.ApiOperation.REMOVE_CONTACT_FROM_LIST;
      lastTableName = HubspotApi.getEndpointUrl(operation);

      String postData = buildVidsJson(((FilterValue)whereDic.get("vid")).getValue());
      row.put("postdata", postData);
      lastError ="POST";
    } else if (tableName.equalsIgnoreCase("ContactLists")) {
      operation = HubspotApi.ApiOperation.DELETE_CONTACT_LIST;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{listid}";
    } else if (tableName.equalsIgnoreCase("CompanyProperties")) {
      operation = HubspotApi.ApiOperation.DELETE_COMPANY_PROPERTY;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("CompanyPropertyGroups")) {
      operation = HubspotApi.ApiOperation.DELETE_COMPANY_PROPERTY_GROUP;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("ContactProperties")) {
      operation = HubspotApi.ApiOperation.DELETE_CONTACT_PROPERTY;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("ContactPropertyGroups")) {
      operation = HubspotApi.ApiOperation.DELETE_CONTACT_PROPERTY_GROUP;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("TicketProperties")) {
      operation = HubspotApi.ApiOperation.DELETE_TICKET_PROPERTY;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("TicketPropertyGroups")) {
      operation = HubspotApi.ApiOperation.DELETE_TICKET_PROPERTY_GROUP;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/named/{name}";
    } else if (tableName.equalsIgnoreCase("DealProperties")) {
      operation = HubspotApi.ApiOperation.DELETE_DEAL_PROPERTY;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("DealPropertyGroups")) {
      operation = HubspotApi.ApiOperation.DELETE_DEAL_PROPERTY_GROUP;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{name}";
    } else if (tableName.equalsIgnoreCase("Engagements")) {
      operation = HubspotApi.ApiOperation.DELETE_ENGAGEMENT;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{id}";
    } else if (tableName.equalsIgnoreCase("Forms")) {
      operation = HubspotApi.ApiOperation.DELETE_FORM;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{guid}";
    } else if (tableName.equalsIgnoreCase("Settings")) {
      operation = HubspotApi.ApiOperation.DELETE_SETTING;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "?name={name}&";
    } else if (tableName.equalsIgnoreCase("SocialMediaMessages")) {
      operation = HubspotApi.ApiOperation.DELETE_SOCIAL_MEDIA_MESSAGE;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{messageguid}";
    } else if (tableName.equalsIgnoreCase("Workflows")) {
      operation = HubspotApi.ApiOperation.DELETE_WORKFLOW;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{id}";
    } else if (tableName.equalsIgnoreCase("EmailSubscriptions")) {
      if (!whereDic.containsKey("subscriptionid"))
        throw new ActionException("500", "SubscriptionId is required for this operation!");

      operation = HubspotApi.ApiOperation.DELETE_EMAIL_SUBSCRIPTION;
      lastTableName = HubspotApi.getEndpointUrl(operation) + "/{email}";
      String sb = "";
      sb = sb + "{\r\n";
      sb = sb + "  \"subscriptionStatuses\":[";
      sb = sb + "\r\n";
      sb = sb + "    {\r\n";
      sb = sb + "      " + "\"id\": " + StringUtil.toJsonLiteral(((FilterValue)whereDic.get("subscriptionid")).getValue()) + ",\r\n";
      sb = sb + "      \"subscribed\": false,\r\n";
      sb = sb + "      \"optState\": \"OPT_OUT\"\r\n";
      sb = sb + "    }\r\n";
      sb = sb + "  ]\r\n";
      sb = sb + "}";

      row.put("postdata", sb);
      lastError = "PUT";
    } else if(tableName.equalsIgnoreCase("Products")){
        if (!whereDic.containsKey("id"))
          throw new ActionException("500", "Id is required for this operation.");

        FilterValue filterValue = (FilterValue)whereDic.get("id");
      	if(filterValue.getOperator() == CompareOp.EQUAL){
      		operation = HubspotApi.ApiOperation.DELETE_PRODUCT;
      		lastTableName = HubspotApi.getEndpointUrl(operation) + "{id}}";
      	}
      	else {
      		operation = HubspotApi.ApiOperation.DELETE_PRODUCT_IDS;
      		lastTableName = HubspotApi.getEndpointUrl(operation);
      		String sb2 = "";
      		sb2 = sb2 + "{";
      		sb2 = sb2 + "\r\n";
      		sb2 = sb2 + "  \"ids\":[";
      		sb2 = sb2 + "\r\n";
      		sb2 = sb2 + " " + filterValue.getValue() + "";
      		sb2 = sb2 + "\r\n";
      		sb2 = sb2 + "]";
      		sb2 = sb2 + "\r\n";
      		sb2 = sb2 + "}";
      		row.put("postdata", sb2);
      		lastError = "POST";
      	}
      
    }else if(tableName.equalsIgnoreCase("LineItems")){
        if (!whereDic.containsKey("id"))
          throw new ActionException("500", "Id is required for this operation.");

        FilterValue filterValue = (FilterValue)whereDic.get("id");
      	if(filterValue.getOperator() == CompareOp.EQUAL){
      		operation = HubspotApi.ApiOperation.DELETE_LINE_ITEM;
      		lastTableName = HubspotApi.getEndpointUrl(operation) + "{id}}";
      	}
      	else {
      		operation = HubspotApi.ApiOperation.DELETE_LINE_ITEM_IDS;
      		lastTableName = HubspotApi.getEndpointUrl(operation);
      		String sb2 = "";
      		sb2 = sb2 + "{";
      		sb2 = sb2 + "\r\n";
      		sb2 = sb2 + "  \"ids\":[";
      		sb2 = sb2 + "\r\n";
      		sb2 = sb2 + " " + filterValue.getValue() + "";
      		sb2 = sb2 + "\r\n";
      		sb2 = sb2 + "]";
      		sb2 = sb2 + "\r\n";
      		sb2 = sb2 + "}";
      		row.put("postdata", sb2);
      		lastError = "POST";
      	}
      
    }else if (tableName.equalsIgnoreCase("CRMAssociations")) {
    	if(!whereDic.containsKey("fromobjectid"))
    		throw new ActionException("500","FromObjectId is required for this operation!");
    	
    	if(!whereDic.containsKey("toobjectid"))
    		throw new ActionException("500","ToObjectId is required for this operation!");
    	
    	if(!whereDic.containsKey("category"))
    		throw new ActionException("500","Category is required for this operation!");
    	
    	if(!whereDic.containsKey("definitionid"))
    		throw new ActionException("500","DefinitionId is required for this operation!");
    	operation = HubspotApi.ApiOperation.DELETE_CRM_ASSOCIATION;
        lastError = "PUT";

        String postData =buildRequestJson();
        row.put("postdata", postData);
        lastTableName = HubspotApi.getEndpointUrl(operation);
    }else if(tableName.equalsIgnoreCase("MarketingEmails")){
    	operation = HubspotApi.ApiOperation.DELETE_MARKETING_EMAIL;
    	lastTableName = HubspotApi.getEndpointUrl(operation)+"/{id}";
    }else if(StringUtil.equalsText(tableName, "LineItemProperties")){
    	operation = HubspotApi.ApiOperation.DELETE_LINE_ITEM_PROPERTY;
    	lastTableName = HubspotApi.getEndpointUrl(operation) + "/{name}";
    }else if(StringUtil.equalsText(tableName, "ProductProperties")){
    	operation = HubspotApi.ApiOperation.DELETE_PRODUCT_PROPERTY;
    	lastTableName = HubspotApi.getEndpointUrl(operation) + "/{name}";
    } else {
      throw HubSpotMessages.newError("Error", "{0} operation is not supported for table {1}", new String[] {"Delete", this.tableName});
    }
    
    String repeatElement = HubspotApi.getJsonPath(operation);

    String url = QueryBase.formatUrl(whereDic, new String[]{lastTableName}, true);
    row.put("url", url);
    row.put("requesttype", lastError);
    row.put("repeatelement", repeatElement);
    
    request.send(new GetRequest(), row, this);
    
    context.currentRow().setValue("@affectedrows", "1");
    context.commitRow();
    
    Iterator<PropertyField> iter = rows.iterator();
    while (iter.hasNext()) {
      PropertyField field = iter.next();
      String[] names = field.getNames();
      for (int i = 0; i < names.length; i++) {
    	String name = names[i];
        context.addValue(name, field.getValue(name, 0));
      }
      
      context.commitRow();
    }
  }
  
  @Override
  public String getPrefix() {
    return "";
  }
  
  @Override
  public void addRecord(PropertyField field) throws ActionException {
    rows.add(field);
  }
}
