package MelnoRa;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * The access token of a connection: OAuthAccessToken as given, or with InitiateOAuth REFRESH/GETANDREFRESH
 * one obtained from the refresh token and kept in OAuthSettingsLocation until it expires.
 */
public class OAuthSettings {
    static final String TOKEN_URL = "https://api.hubapi.com/oauth/v1/token";
    private final ConnectionSettings settings;

    private OAuthSettings(ConnectionSettings settings) {
        this.settings = settings;
    }

    public static OAuthSettings create(ConnectionSettings settings) {
        return new OAuthSettings(settings);
    }

    // Only OAuth 2.0 bearer tokens are used, and a request item carries no OAuth settings.
    public void setVersion(String version) { }

    public void configure(ConfigContext request) { }

    public String getAccessToken() throws ActionException {
        String initiate = StringUtil.valueOrDefault(settings.getProperty("initiateoauth"), "OFF");
        if (!initiate.equalsIgnoreCase("REFRESH") && !initiate.equalsIgnoreCase("GETANDREFRESH")
                || StringUtil.isNullOrEmpty(settings.getProperty("oauthrefreshtoken"))) {
            if (StringUtil.isNullOrEmpty(settings.getProperty("oauthaccesstoken"))) {
                throw HubSpotMessages.newError("Error", "All queries against HubSpot must be authenticated. Please consult the help for information on how to authenticate to HubSpot.");
            }
            return settings.getProperty("oauthaccesstoken");
        }
        File file = settingsFile();
        Properties stored = new Properties();
        try {
            if (file.exists()) {
                try (FileReader reader = new FileReader(file)) {
                    stored.load(reader);
                }
            }
            String token = stored.getProperty("oauthaccesstoken");
            if (!StringUtil.isNullOrEmpty(token)
                    && Long.parseLong(stored.getProperty("oauthexpiresat", "0")) > System.currentTimeMillis() + 60000) {
                return token;
            }
            HttpRequestBuilder builder = new HttpRequestBuilder(settings);
            builder.setUrl(TOKEN_URL);
            builder.setContentType("application/x-www-form-urlencoded");
            HttpRequest request = new HttpRequest(builder);
            request.setPostData("grant_type=refresh_token&client_id=" + StringUtil.urlEncode(settings.getProperty("oauthclientid"))
                + "&client_secret=" + StringUtil.urlEncode(settings.getProperty("oauthclientsecret"))
                + "&refresh_token=" + StringUtil.urlEncode(stored.getProperty("oauthrefreshtoken", settings.getProperty("oauthrefreshtoken"))));
            com.fasterxml.jackson.databind.JsonNode answer = JsonBuilder.MAPPER.readTree(request.execute("POST"));
            stored.setProperty("oauthaccesstoken", answer.path("access_token").asText());
            stored.setProperty("oauthrefreshtoken", answer.path("refresh_token").asText(settings.getProperty("oauthrefreshtoken")));
            stored.setProperty("oauthexpiresat", String.valueOf(System.currentTimeMillis() + 1000L * answer.path("expires_in").asLong(0)));
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileWriter writer = new FileWriter(file)) {
                stored.store(writer, null);
            }
            return stored.getProperty("oauthaccesstoken");
        } catch (IOException e) {
            throw new ActionException("500", "Could not read or write the OAuth settings file " + file + ": " + e.getMessage());
        }
    }

    private File settingsFile() {
        String path = StringUtil.valueOrDefault(settings.getProperty("oauthsettingslocation"), "OAuthSettings.txt");
        String appData = System.getenv("APPDATA");
        path = path.replace("%APPDATA%", appData != null ? appData : System.getProperty("user.home"));
        return new File(File.separatorChar == '/' ? path.replace('\\', '/') : path);
    }
}
