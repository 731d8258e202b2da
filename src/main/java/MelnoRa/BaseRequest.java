package MelnoRa;

import java.util.Hashtable;

/**
 * Operation that sends one REST request described by its item (url, requesttype, postdata, contenttype)
 * and emits the response rows that buildQuery() reads.
 */
public abstract class BaseRequest implements ActionRequest {
    protected ConfigContext config;
    protected HttpRequest response;
    private String method = "GET";
    private final Hashtable<Action, Class<? extends ExtensionBase>> handlers = new Hashtable<>();

    protected BaseRequest(ConfigContext config) {
        this.config = config;
    }

    public abstract QueryBuilder buildQuery() throws ActionException;

    public void setRequestMethod(String method) throws ActionException {
        this.method = method.toUpperCase();
    }

    public void registerHandler(Class<? extends ExtensionBase> handler, Action mode) {
        handlers.put(mode, handler);
    }

    public void handleError(Exception cause) throws ActionException {
        if (cause instanceof ActionException) {
            throw (ActionException) cause;
        }
        if (cause != null) {
            throw new ActionException(String.valueOf(response.getStatusCode()), StringUtil.errorMessage(cause));
        }
    }

    @Override
    public void execute(ConfigContext context) throws ActionException {
        config = context;
        ConnectionSettings settings = (ConnectionSettings) context.getObject("connection");
        setRequestMethod(StringUtil.valueOrDefault(context.getString("requesttype"), "GET"));
        HttpRequestBuilder builder = new HttpRequestBuilder(settings);
        builder.setUrl(context.getString("url"));
        builder.setContentType(StringUtil.valueOrDefault(context.getString("contenttype"), "application/json"));
        builder.setAuthorization(AuthHelper.buildAuthorization(OAuthSettings.create(settings), method, context.getString("url")));
        response = new HttpRequest(builder);
        response.setPostData(context.getString("postdata"));
        String body;
        try {
            body = response.execute(method);
        } catch (ActionException e) {
            handleError(e);
            return;
        }
        if (response.getStatusCode() == 204 || StringUtil.isNullOrEmpty(body.trim())) {
            handleError(null);
            context.endRow();
            return;
        }
        QueryBuilder query = buildQuery();
        if (method.equals("GET") && handlers.containsKey(Action.SELECT)) {
            try {
                ExtensionBase handler = handlers.get(Action.SELECT).getDeclaredConstructor().newInstance();
                handler.configure(context);
                if (handler.isAssociationsTable()) {
                    query.setHandler(handler);
                }
            } catch (ReflectiveOperationException e) {
                throw new ActionException("500", StringUtil.errorMessage(e));
            }
        }
        query.parse(body);
        query.finish();
    }

    /** Prepares the authorized HTTP request for the URL (sent later by its execute); returns it. */
    public HttpRequest open(String method, String url) throws ActionException {
        ConnectionSettings settings = (ConnectionSettings) config.getObject("connection");
        HttpRequestBuilder builder = new HttpRequestBuilder(settings);
        builder.setUrl(url);
        builder.setAuthorization(AuthHelper.buildAuthorization(OAuthSettings.create(settings), StringUtil.valueOrDefault(method, "POST"), url));
        return response = new HttpRequest(builder);
    }
}
