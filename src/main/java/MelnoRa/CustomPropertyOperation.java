package MelnoRa;

public class CustomPropertyOperation extends HubspotPropertyWriter implements ActionRequest, ActionResponse {

	private boolean deleting;
	private boolean updating;
	private boolean creating;

	@Override
	public void execute(ConfigContext request) throws ActionException {
		deleting = StringUtil.isEqual(request.getParameter("operationName"), "DeleteCustomProperty");
		updating = StringUtil.isEqual(request.getParameter("operationName"), "UpdateCustomProperty");
		creating = StringUtil.isEqual(request.getParameter("operationName"), "CreateCustomProperty");
		prepare(request);
		// append body request
		JsonBuilder body = new JsonBuilder();

		String fullyQualified = HubspotPropertyWriter.getFullyQualifiedName(request);
		String propertyName = "";

		if (updating || deleting) {
			propertyName = HubspotPropertyWriter.getPropertyInternalName(request, fullyQualified);
		} else {
			addField("/name", "PropertyName", body, creating, true);
		}

		addField("/label", "PropertyLabel", body, creating, false);
		addField("/groupName", "PropertyGroupName", body, creating, false);
		addField("/description", "PropertyDescription", body);
		addField("/options[{0}]/label", "PropertyOptionsLabel", body);
		addField("/options[{0}]/value", "PropertyOptionsValue", body);
		addField("/options[{0}]/description", "PropertyOptionsDescription", body);
		addField("/options[{0}]/displayOrder", "PropertyOptionsDisplayOrder", body);
		addField("/options[{0}]/hidden", "PropertyOptionsHidden", body, false, true);
		addField("/displayOrder", "PropertyDisplayOrder", body);
		addField("/hasUniqueValue", "PropertyHasUniqueValue", body, false, true);
		addField("/hidden", "PropertyHidden", body, false, true);
		addField("/type", "PropertyType", body, creating, false);
		addField("/fieldType", "PropertyFieldType", body, creating, false);
		addField("/formField", "FormField", body, false, true);

		String requestType = "";
		if (creating) {
			requestType = "POST";
		} else if (updating) {
			requestType = "PATCH";
		} else {
			requestType = "DELETE";
		}

		String bodyString = body.toString();
		// update but no body
		if (updating && StringUtil.isEmpty(bodyString)) {
			request.addValue("Success", "false");
			request.endRow();
			return;
		}
		// build the property url
		String urlTemplate = EndpointBuilder.buildUrl("sys_tablecolumns", null, Action.SELECT, null) + fullyQualified + (StringUtil.isEmpty(propertyName) ? "" : "/" + propertyName);
		// create request
		requestItem.set("requesttype", requestType);
		requestItem.set("repeatelement", "/json/total");
		requestItem.set("url", urlTemplate);
		if (updating || creating) {
			requestItem.set("postdata", bodyString);
			requestItem.set("repeatelement", "/json");
		}
		try {
			request.runRequest(new RestApiRequest(responseWriter), requestItem, this);
		} catch (ActionException e) {
			if (!StringUtil.contains(e.getMessage(), "Unable to infer object type from:", true) && !StringUtil.contains(e.getMessage(), "Couldn't find a Property with the given name", true)) {
				if (e instanceof NotFoundException) {
					request.addValue("Success", "false");
					request.endRow();
				} else {
					throw e;
				}
			}
		}
	}

	private void addField(String template, String endpoint, JsonBuilder body, boolean required, boolean isBoolean) throws ActionException {
		// specific check for required fields on insert creation
		if (required && requestItem.count(endpoint) < 1) {
			throw new ActionException("500", "At least ObjectFullyQualifiedName or TableName, PropertyName, PropertyLabel, PropertyGroupName, PropertyType" + " and PropertyFieldType are required when creating a Custom Property.");
		}
		for (int index = 0; index < requestItem.count(endpoint); index++) {
			validatePropertyType(endpoint, requestItem, index);
			if (StringUtil.isEmpty(requestItem.get(endpoint, index)))
				continue;

			body.put("/json" + StringUtil.format(template, index + ""), isBoolean ? requestItem.get(endpoint, index).toLowerCase() : requestItem.get(endpoint, index), JsonValueType.DEFAULT);
		}
	}

	private void addField(String template, String endpoint, JsonBuilder body) throws ActionException {
		addField(template, endpoint, body, false, false);
	}

	@Override
	public void processRow(PropertyField dataRecord) throws ActionException {
		PropertyField recordMetaData = responseWriter.newRecord();
		recordMetaData.setActive(true);
		responseWriter.currentRow().setActive(true);

		if (StringUtil.isEqual(dataRecord.getValue("status"), "error")) {
			recordMetaData.setValue("Success", "false");
		} else if (creating || updating) {
			recordMetaData.setValue("PropertyName", dataRecord.getValue("name"));
			recordMetaData.setValue("PropertyLabel", dataRecord.getValue("label"));
			recordMetaData.setValue("Success", !StringUtil.isEmpty(dataRecord.getValue("name")) + "");
		} else {
			recordMetaData.setValue("Success", dataRecord.getValue("success"));
		}

		responseWriter.currentRow().setIndexMap(recordMetaData.getMap());
		responseWriter.currentRow().setValues(recordMetaData.getValues());
		responseWriter.endRow();
	}

	@Override
	public String getName() {
		return null;
	}

}
