/*
 * Turns a Custom Object request into one REST call, then turns each row of the response into a
 * Success result row. execute reads the operationName parameter into three flags and gathers every
 * supported parameter into a JSON body through appendFields. It then picks POST, PATCH or DELETE,
 * builds the URL and hands requestItem to runRequest, with this object as the row callback.
 * processRow reads the same flags to decide which response fields to copy, so execute must set
 * them before any row arrives.
 */
package MelnoRa;

/**
 * Allows the creation, deletion or updating of Custom Objects.
 * 
 * The following operations are supported:
 * DeleteCustomObject
 * UpdateCustomObject
 * CreateCustomObject
 */
public class CustomObjectHandler extends HubspotPropertyWriter implements ActionRequest, ActionResponse
{
	/**
	 * Set afresh on each execute from operationName; at most one of the three can be true, and
	 * when none is, the request goes out as a DELETE.
	 */
	private boolean deleteOp;
	private boolean updateOp;
	private boolean createOp;

	/**
	 * Handle the request
	 */
	@Override
	public void execute(ConfigContext request) throws ActionException
	{
		
		deleteOp = StringUtil.areEqual(request.getParameter("operationName"), "DeleteCustomObject");
		updateOp = StringUtil.areEqual(request.getParameter("operationName"), "UpdateCustomObject");
		createOp = StringUtil.areEqual(request.getParameter("operationName"), "CreateCustomObject");
		// Runs before any requestItem read below. Only update and delete need the fully qualified
		// name, because they address an existing object by appending it to the URL.
		prepare(request);
		String fqn = "";
		if(updateOp || deleteOp) {
			fqn = getFullyQualifiedName(request);
		}
	
		JsonBuilder json = new JsonBuilder();

		// The two booleans are required and ignoreCase. The six calls that pass createOp make
		// their fields mandatory only when creating, and calls that pass true for ignoreCase send
		// lowercased values.
		appendFields("/name", "ObjectName", json, createOp, false);
		appendFields("/labels/singular", "ObjectLabelSingular", json, createOp, false);
		appendFields("/labels/plural", "ObjectLabelPlural", json, createOp, false);
		appendFields("/primaryDisplayProperty", "PrimaryDisplayProperty", json, createOp, true);
		appendFields("/properties[{0}]/name", "PropertyName", json, createOp, true);
		appendFields("/properties[{0}]/label", "PropertyLabel", json, createOp, false);
		appendFieldsSimple("/properties[{0}]/groupName", "PropertyGroupName", json);
		appendFieldsSimple("/properties[{0}]/description", "PropertyDescription", json);
		appendFieldsSimple("/properties[{0}]/options[{1}]/label", "PropertyOptionsLabel", json);
		appendFieldsSimple("/properties[{0}]/options[{1}]/value", "PropertyOptionsValue", json);
		appendFieldsSimple("/properties[{0}]/options[{1}]/description", "PropertyOptionsDescription", json);
		appendFieldsSimple("/properties[{0}]/options[{1}]/displayOrder", "PropertyOptionsDisplayOrder", json);
		appendFields("/properties[{0}]/options[{1}]/hidden", "PropertyOptionsHidden", json, false, true);
		appendFieldsSimple("/properties[{0}]/displayOrder", "PropertyDisplayOrder", json);
		appendFields("/properties[{0}]/hasUniqueValue", "PropertyHasUniqueValue", json, false, true);
		appendFields("/properties[{0}]/hidden", "PropertyHidden", json, false, true);
		appendFieldsSimple("/properties[{0}]/type", "PropertyType", json);
		appendFieldsSimple("/properties[{0}]/fieldType", "PropertyFieldType", json);
		appendFields("/requiredProperties[{0}]", "RequiredProperty", json, false, true);
		appendFields("/searchableProperties[{0}]", "SearchableProperty", json, false, true);
		appendFields("/secondaryDisplayProperties[{0}]", "SecondaryDisplayProperty", json, false, true);
		appendFieldsSimple("/associatedObjects[{0}]", "AssociatedObject", json);
		appendFields("/restorable", "Restorable", json, false, true);

		String requesttype = "";
		
		if(createOp)
		{
			requesttype = "POST";
		} 
		else if(updateOp)
		{
			requesttype = "PATCH";
		}
		else
		{
			requesttype = "DELETE";
		}

		String postData = json.toString();
		
		// An update whose builder yields an empty string ends with a Success false row and sends
		// no request.
		if(updateOp && StringUtil.isEmpty(postData))
		{
			request.addValue("Success", "false");
			request.endRow();
			return;
		}
 
		String url = "";
		url = EndpointBuilder.buildUrl("CustomObjects", null, Action.SELECT, null);
		// Create posts to the collection URL; update and delete target /fqn under it.
		if(!createOp)
		{
			url += "/" + fqn;
		}

		requestItem.set("requesttype", requesttype);
		// Delete keeps /json/total as the repeat element, while create and update replace it with
		// /json and also attach the body.
		requestItem.set("repeatelement", "/json/total");
		requestItem.set("url", url);
		
		if(updateOp || createOp)
		{
			requestItem.set("postdata", postData);
			requestItem.set("repeatelement", "/json");
		}
		
		try
		{
			request.runRequest(new RestApiRequest(responseWriter), requestItem, this);
		} 
		catch(ActionException e)
		{
			// A missing object yields a Success false row. An error whose message contains the
			// type-inference text is dropped with no row at all, and any other error propagates.
			if(e instanceof NotFoundException)
			{
				request.addValue("Success", "false");
				request.endRow();
			}
			else if(StringUtil.contains(e.getMessage(), "Unable to infer object type from:", true))
			{
				// Ignored
			}
			else
			{
				throw e;
			}
		}
	}

	/**
     * Appends the property fields for the given parameter.
     * The Simple variant treats them as optional and keeps their case.
     * 
     * @param path
     * @param param
     * @throws ActionException 
     */
    private void appendFields(String path, String param, JsonBuilder json, boolean required, boolean ignoreCase) throws ActionException
	{
    	// Fails before any JSON is written when a required parameter has no values, so a create
    	// without, for example, PropertyName never reaches the request.
    	if(required)
    	{
	    	if(requestItem.count(param) < 1)
	    	{
	    		throw new ActionException("500", "At least ObjectName, ObjectLabelSingular, ObjectLabelPlural, PropertyName, PropertyLabel and PrimaryDisplayProperty are required when creating a Custom Object.");
	    	}
    	}
    	
		for(int i = 0; i < requestItem.count(param); i++)
		{
			validatePropertyType(param, requestItem, i);
			if(!StringUtil.isEmpty(requestItem.get(param, i)))
			{
				// Paths with a second index take a comma-separated list per value.
				// PropertyOptionsLabel "Red, ,Blue" at index 0 puts Red at
				// /json/properties[0]/options[0]/label and Blue at options[2], because count2 also
				// advances past the blank item.
				if(StringUtil.contains(path, "[{1}]", true))
				{
					int count2 = 0;
					for(String item : StringUtil.split(requestItem.get(param, i), ","))
					{
						item = StringUtil.trim(item);
						if(!StringUtil.isEmpty(item))
						{
							json.put("/json" + StringUtil.formatArgs(path, new String[] { i + "", count2 +  "" }), ignoreCase ? item.toLowerCase() : item, JsonValueType.DEFAULT);
						}
						count2++;
					}
				}
				else
				{
					// Empty values are skipped without renumbering, so JSON index i always matches
					// parameter index i.
					json.put("/json" + StringUtil.format(path, i +  ""), ignoreCase ? requestItem.get(param, i).toLowerCase() : requestItem.get(param, i), JsonValueType.DEFAULT);
				}
			}
		}
	}

    /**
     * Optional field whose values are sent as given.
     */
    private void appendFieldsSimple(String path, String param, JsonBuilder json) throws ActionException
    {
    	appendFields(path, param, json, false, false);
    }
	
	/**
	 * Writes the fields returned back to the next item
	 * @throws ActionException
	 */
	@Override
	public void processRow(PropertyField record) throws ActionException
	{
		// The result is built in a fresh record, and its map and values are copied into the
		// current row before that row is ended.
		PropertyField r = responseWriter.newRecord();
		r.setActive(true);
		responseWriter.currentRow().setActive(true);
		
		if(StringUtil.areEqual(record.get("status"), "error"))
		{
			r.put("Success", "false");
		}
		else if(createOp || updateOp)
		{
			r.put("ObjectName", record.get("name"));
			r.put("ObjectLabel", record.get("labels.plural"));
			// Success is true exactly when the response carries a non-empty name.
			r.put("Success",  !StringUtil.isEmpty(record.get("name")) + "");
		}
		else
		{
			// Delete responses pass their own success field through unchanged.
			r.put("Success", record.get("success"));
		}
		
		responseWriter.currentRow().setIndexMap(r.getMap());
		responseWriter.currentRow().setValues(r.getValues());
		responseWriter.endRow();
	}

	/**
	 * Not used
	 */
	@Override
	public String getName()
	{
		return null;
	}
}
