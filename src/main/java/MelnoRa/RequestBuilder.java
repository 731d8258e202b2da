package MelnoRa;

import java.util.Hashtable;

/** Form parameters of an authorization request (EndpointBuilder.setScopes). */
public class RequestBuilder {
    private final Hashtable<String, String> params = new Hashtable<>();

    public Hashtable<String, String> getParams() {
        return params;
    }
}
