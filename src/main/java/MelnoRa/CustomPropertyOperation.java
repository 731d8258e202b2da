package MelnoRa;

public class CustomPropertyOperation extends HubspotPropertyWriter implements ActionRequest, ActionResponse {

	private boolean deleting;
	private boolean updating;
	private boolean creating;

	@Override
	public void execute(Request request) throws ActionException {
		deleting = StringUtil.isEqual(request.getParameter("operationName"), "DeleteCustomProperty");
		updating = StringUtil.isEqual(request.getParameter("operationName"), "UpdateCustomProperty");
		creating = StringUtil.isEqual(request.getParameter("operationName"), "CreateCustomProperty");
		initialize(request);
		// append body request
		JsonPayload body = new JsonPayload();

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
			request.setOutput("Success", "false");
			request.finish();
			return;
		}
		// build the property url
		String urlTemplate = Hubspot.getUrl("sys_tablecolumns", null, Action.SELECT, null) + fullyQualified + (StringUtil.isEmpty(propertyName) ? "" : "/" + propertyName);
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
					request.setOutput("Success", "false");
					request.finish();
				} else {
					throw e;
				}
			}
		}
	}

	private void addField(String template, String endpoint, JsonPayload body, boolean required, boolean isBoolean) throws ActionException {
		// specific check for required fields on insert creation
		if (required && inputs.count(endpoint) < 1) {
			throw new ActionException("500", "At least ObjectFullyQualifiedName or TableName, PropertyName, PropertyLabel, PropertyGroupName, PropertyType" + " and PropertyFieldType are required when creating a Custom Property.");
		}
		for (int index = 0; index < inputs.count(endpoint); index++) {
			resolveInput(endpoint, inputs, index);
			if (StringUtil.isEmpty(inputs.get(endpoint, index)))
				continue;

			body.set("/json" + StringUtil.format(template, index + ""), isBoolean ? inputs.get(endpoint, index).toLowerCase() : inputs.get(endpoint, index), JsonType.DEFAULT);
		}
	}

	private void addField(String template, String endpoint, JsonPayload body) throws ActionException {
		addField(template, endpoint, body, false, false);
	}

	@Override
	public void onResponse(PropertyField dataRecord) throws ActionException {
		PropertyField recordMetaData = output.newRecord();
		recordMetaData.setFlag(true);
		output.getResultSet().setFlag(true);

		if (StringUtil.isEqual(dataRecord.getValue("status"), "error")) {
			recordMetaData.setValue("Success", "false");
		} else if (creating || updating) {
			recordMetaData.setValue("PropertyName", dataRecord.getValue("name"));
			recordMetaData.setValue("PropertyLabel", dataRecord.getValue("label"));
			recordMetaData.setValue("Success", !StringUtil.isEmpty(dataRecord.getValue("name")) + "");
		} else {
			recordMetaData.setValue("Success", dataRecord.getValue("success"));
		}

		output.getResultSet().addColumns(recordMetaData.getColumns());
		output.getResultSet().addRow(recordMetaData.getValues());
		output.complete();
	}

	@Override
	public String getLabel() {
		return null;
	}

}
