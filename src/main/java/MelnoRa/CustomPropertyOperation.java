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
		initialize(request);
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
		inputs.set("requesttype", requestType);
		inputs.set("repeatelement", "/json/total");
		inputs.set("url", urlTemplate);
		if (updating || creating) {
			inputs.set("postdata", bodyString);
			inputs.set("repeatelement", "/json");
		}
		try {
			request.send(new RestApiRequest(output), inputs, this);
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
		if (required && inputs.count(endpoint) < 1) {
			throw new ActionException("500", "At least ObjectFullyQualifiedName or TableName, PropertyName, PropertyLabel, PropertyGroupName, PropertyType" + " and PropertyFieldType are required when creating a Custom Property.");
		}
		for (int index = 0; index < inputs.count(endpoint); index++) {
			resolveInput(endpoint, inputs, index);
			if (StringUtil.isEmpty(inputs.get(endpoint, index)))
				continue;

			body.put("/json" + StringUtil.format(template, index + ""), isBoolean ? inputs.get(endpoint, index).toLowerCase() : inputs.get(endpoint, index), JsonValueType.DEFAULT);
		}
	}

	private void addField(String template, String endpoint, JsonBuilder body) throws ActionException {
		addField(template, endpoint, body, false, false);
	}

	@Override
	public void processRow(PropertyField dataRecord) throws ActionException {
		PropertyField recordMetaData = output.newRecord();
		recordMetaData.setActive(true);
		output.currentRow().setActive(true);

		if (StringUtil.isEqual(dataRecord.getValue("status"), "error")) {
			recordMetaData.setValue("Success", "false");
		} else if (creating || updating) {
			recordMetaData.setValue("PropertyName", dataRecord.getValue("name"));
			recordMetaData.setValue("PropertyLabel", dataRecord.getValue("label"));
			recordMetaData.setValue("Success", !StringUtil.isEmpty(dataRecord.getValue("name")) + "");
		} else {
			recordMetaData.setValue("Success", dataRecord.getValue("success"));
		}

		output.currentRow().setIndexMap(recordMetaData.getMap());
		output.currentRow().setValues(recordMetaData.getValues());
		output.complete();
	}

	@Override
	public String getName() {
		return null;
	}

}
