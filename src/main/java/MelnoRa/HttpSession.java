package MelnoRa;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Properties;

/** A plain HTTP client: sends one request at a time and keeps the last response body. */
class HttpSession {
    public final Properties config = new Properties();
    protected final Object owner;
    protected final Object context;
    private int timeoutSeconds = 60;
    private int connectionMode;
    private byte[] responseBody = new byte[0];

    HttpSession(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    public void setTimeout(int seconds) {
        timeoutSeconds = seconds;
    }

    public String getConfig(String name) {
        return config.getProperty(name);
    }

    /** Mode 1 connects directly, without a proxy. */
    public void setConnectionMode(int mode) {
        connectionMode = mode;
    }

    public void get(String url) throws IOException, InterruptedException {
        HttpClient.Builder client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(timeoutSeconds));
        if (connectionMode == 1) {
            client.proxy(HttpClient.Builder.NO_PROXY);
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(timeoutSeconds)).GET().build();
        HttpResponse<byte[]> response = client.build().send(request, HttpResponse.BodyHandlers.ofByteArray());
        if (response.statusCode() != 200) {
            throw new IOException("HTTP " + response.statusCode() + " from " + url);
        }
        responseBody = response.body();
    }

    public byte[] getResponseBody() {
        return responseBody;
    }
}
