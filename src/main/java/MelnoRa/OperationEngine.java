package MelnoRa;

import java.util.Map;

/**
 * Runs operations by script name for a session: "name.rsd" stands for the schema's registered operation
 * "RSSBUS.SCHEMAADOOPS.NAME" (ProviderRegistry.classRegistry); a name without one has no definition.
 */
public class OperationEngine {
    private final ProviderSession session;
    private final ConnectionSettings settings;

    public OperationEngine(ProviderSession session, ConnectionSettings settings) {
        this.session = session;
        this.settings = settings;
    }

    public OperationDefinition findDefinition(String scriptName) {
        String verb = scriptName.replaceFirst("(?i)\\.rsd$", "").toUpperCase();
        Class<?> type = ProviderRegistry.classRegistry.get("RSSBUS." + session.getSchema().toUpperCase() + "ADOOPS." + verb);
        return type == null ? null : new OperationDefinition(verb, type);
    }

    /** A context for the call: its parameters as the item's values, the connection as a named object. */
    public ConfigContext createRequest(OperationCall call, ActionResponse response) {
        PropertyField item = new PropertyField();
        for (Map.Entry<?, ?> parameter : call.getParameters().entrySet()) {
            item.set(parameter.getKey().toString(), String.valueOf(parameter.getValue()));
        }
        ConfigContext request = new ConfigContext(item, response);
        request.put("connection", settings);
        return request;
    }

    public void execute(ConfigContext request, OperationDefinition definition) throws ActionException {
        try {
            ((ActionRequest) definition.getType().getDeclaredConstructor().newInstance()).execute(request);
        } catch (ReflectiveOperationException e) {
            throw new ActionException("500", StringUtil.errorMessage(e), e);
        }
    }
}
