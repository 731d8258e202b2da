/*
 * Builds the JSON body for creating an engagement from connection properties, then sends it as a
 * POST request whose records come back through processRow. execute fixes the engagement type
 * first, since that type decides which metadata properties are read; addProperty turns each
 * non-empty property into one or more JSON paths by its declared kind. The request settings are
 * written into the inherited row before runRequest is called, and this object is passed along with
 * them.
 */
package MelnoRa;

/**
 * Handler class for CreateEngagement action.
 */
public class CreateEngagementHandler extends HubspotRequestBuilder implements ActionRequest, ActionResponse
{
    @Override
    public void execute(ConfigContext connection) throws ActionException
    {
        JsonBuilder json = new JsonBuilder();
        
        String engagementType = connection.getProperty("engagementtype");
        
        // When no type is given, the local variable is also set to NOTE, so the later comparisons
        // never see null and the note body is still read.
        if (StringUtil.isNullOrEmpty(engagementType))
        {
            engagementType = "NOTE";
            json.put("/json/engagement/type", "NOTE", JsonValueType.STRING);
        }
        else
        {
            json.put("/json/engagement/type", engagementType, JsonValueType.STRING);
        }

        // These shared fields are written for every type, and any that are empty are left out of
        // the body.
        addProperty(json, "/json/engagement/active", connection.getProperty("engagementisactive"), "boolean");
        addProperty(json, "/json/engagement/timestamp", connection.getProperty("engagementtime"), "datetime");
        addProperty(json, "/json/associations/contactIds", connection.getProperty("associatedcontacts"), "array");
        addProperty(json, "/json/associations/companyIds", connection.getProperty("associatedcompanies"), "array");
        addProperty(json, "/json/associations/dealIds", connection.getProperty("associateddeals"), "array");
        addProperty(json, "/json/associations/ownerIds", connection.getProperty("associatedowners"), "array");
        // Types are matched case-sensitively with equals, so a type such as "note" or "CALL" is
        // still sent as given but gets no metadata fields.
        if (engagementType.equals("NOTE"))
        {
            addProperty(json, "/json/metadata/body", connection.getProperty("notebody"), "string");
        }
        else if (engagementType.equals("EMAIL"))
        {
            addProperty(json, "/json/metadata/from/email", connection.getProperty("fromemail"), "string");
            addProperty(json, "/json/metadata/from/firstName", connection.getProperty("fromfirstname"), "string");
            addProperty(json, "/json/metadata/from/lastName", connection.getProperty("fromlastname"), "string");
            addProperty(json, "/json/metadata/to", connection.getProperty("toemail"), "emailarray");
            addProperty(json, "/json/metadata/cc", connection.getProperty("emailcc"), "emailarray");
            addProperty(json, "/json/metadata/bcc", connection.getProperty("emailbcc"), "emailarray");
            addProperty(json, "/json/metadata/subject", connection.getProperty("emailsubject"), "string");
            addProperty(json, "/json/metadata/html", connection.getProperty("emailhtml"), "string");
            addProperty(json, "/json/metadata/text", connection.getProperty("emailtext"), "string");
        }
        else if (engagementType.equals("TASK"))
        {
            addProperty(json, "/json/metadata/body", connection.getProperty("taskbody"), "string");
            addProperty(json, "/json/metadata/status", connection.getProperty("taskstatus"), "string");
            addProperty(json, "/json/metadata/forObjectType", connection.getProperty("taskforobjecttype"), "string");
        }
        else if (engagementType.equals("MEETING"))
        {
            addProperty(json, "/json/metadata/body", connection.getProperty("meetingbody"), "string");
            addProperty(json, "/json/metadata/startTime", connection.getProperty("meetingstarttime"), "datetime");
            addProperty(json, "/json/metadata/endTime", connection.getProperty("meetingendtime"), "datetime");
            addProperty(json, "/json/metadata/title", connection.getProperty("meetingtitle"), "string");
        }
        // The builder is serialized only after every property has been added, so the body is
        // complete.
        final String postData = json.toString();
        
        // Send the request
        row.setValue("postdata", postData);
        row.setValue("url", Endpoint.getEndpointUrl(Endpoint.ApiOperation.CREATE_ENGAGEMENT));
        row.setValue("requesttype", "POST");
        row.setValue("repeatelement", "/json/engagement");

        // This object is passed as the handler for returned records, and it implements processRow
        // for them.
        connection.runRequest(new ExecuteRequestHandler(), row, this);
    }

    @Override
    public String getName()
    {
        // The handler reports an empty name.
        return "";
    }

    /**
     * A null or empty value writes nothing, and a type string matching none of the five branches
     * also writes nothing.
     */
    private void addProperty(JsonBuilder json, String path, String value, final String type) throws ActionException
    {
        if (!StringUtil.isNullOrEmpty(value))
        {
            if (type.equals("boolean"))
            {
                // The value is written as a JSON boolean, with true passed as parseBoolean's
                // fallback argument.
                json.put(path, (StringUtil.parseBoolean(value, true) ? "true" : "false"), JsonValueType.BOOLEAN);
            }
            else if (type.equals("datetime"))
            {
                // The parsed time is converted to milliseconds, so 1,700,000,000 epoch seconds
                // becomes 1,700,000,000,000.
                json.put(path, "" + CacheValue.parse(value, false, true).toEpochSeconds() * (long)1000, JsonValueType.NUMBER);
            }
            else if (type.equals("string"))
            {
                json.put(path, value, JsonValueType.STRING);
            }
            else if (type.equals("array"))
            {
                // Each split item gets its own index, so a value splitting into 12 and 34 writes
                // path[0] = 12 and path[1] = 34 as numbers.
                String[] arr = StringUtil.splitValues(value, true);

                for (int j = 0; j < arr.length; j++)
                {
                    json.put(path + "[" + j +"]", arr[j], JsonValueType.NUMBER);
                }
            }
            else if (type.equals("emailarray"))
            {
                String[] arr = StringUtil.splitValues(value, true);

                for (int j = 0; j < arr.length; j++)
                {
                    // Each address becomes an object, for example path[0]/email and path[1]/email
                    // for two addresses.
                    json.put(path + "[" + j +"]/email", arr[j], JsonValueType.STRING);
                }
            }
        }
    }

    @Override
    public void processRow(PropertyField record) throws ActionException
    {
        // The values and index map are copied into the current row before endRow, which completes
        // that row.
        context.currentRow().setActive(true);
        context.currentRow().setValues(record.getValues());
        context.currentRow().setIndexMap(record.getMap());

        context.endRow();
    }
}
