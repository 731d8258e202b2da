package MelnoRa;

public final class AuthHelper {
    /** The Authorization header value for a request, or null when no token is configured. */
    public static String buildAuthorization(OAuthSettings settings, String method, String url) throws ActionException {
        String token = settings.getAccessToken();
        return StringUtil.isNullOrEmpty(token) ? null : "Bearer " + token;
    }
}
