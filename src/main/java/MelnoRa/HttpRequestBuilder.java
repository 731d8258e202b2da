package MelnoRa;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Request settings read from the connection: URL, authorization, proxy, certificate, timeout and retries. */
public class HttpRequestBuilder {
    private static final Map<String, HttpClient> CLIENTS = new ConcurrentHashMap<>();
    private final ConnectionSettings settings;
    private String url;
    private String contentType = "application/json";
    private String authorization;
    private int[] retryStatusCodes = {500};

    public HttpRequestBuilder(ConnectionSettings settings) {
        this.settings = settings;
        String codes = settings.getProperty("retrystatuscodes");
        if (!StringUtil.isNullOrEmpty(codes)) {
            setRetryStatusCodes(java.util.Arrays.stream(codes.split(",")).map(String::trim)
                .filter(c -> !c.isEmpty()).mapToInt(Integer::parseInt).toArray());
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setRetryStatusCodes(int[] codes) {
        this.retryStatusCodes = codes;
    }

    HttpResponse<byte[]> send(String method, java.net.http.HttpRequest.BodyPublisher body) throws ActionException {
        int timeout = Integer.parseInt(StringUtil.valueOrDefault(settings.getProperty("timeout"), "0"));
        java.net.http.HttpRequest.Builder request = java.net.http.HttpRequest.newBuilder(URI.create(url))
            .method(method.toUpperCase(), body == null ? java.net.http.HttpRequest.BodyPublishers.noBody() : body);
        if (timeout > 0) {
            request.timeout(Duration.ofSeconds(timeout));
        }
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        if (body != null) {
            request.header("Content-Type", contentType);
        }
        try {
            for (int attempt = 0; ; attempt++) {
                settings.log(2, LogCategory.request, method.toUpperCase() + " " + url);
                HttpResponse<byte[]> response = client().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
                settings.log(2, LogCategory.request, "HTTP " + response.statusCode() + " " + url);
                final int status = response.statusCode();
                if (attempt >= 2 || java.util.Arrays.stream(retryStatusCodes).noneMatch(c -> c == status)) {
                    return response;
                }
                Thread.sleep(1000L * (attempt + 1));
            }
        } catch (ActionException e) {
            throw e;
        } catch (Exception e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            throw new ActionException("0", "Could not send the request to " + url + ": " + StringUtil.errorMessage(e));
        }
    }

    private HttpClient client() throws Exception {
        String host = settings.getProperty("proxyserver");
        String port = StringUtil.valueOrDefault(settings.getProperty("proxyport"), "80");
        String user = settings.getProperty("proxyuser");
        String password = StringUtil.valueOrDefault(settings.getProperty("proxypassword"), "");
        boolean trustAll = "*".equals(settings.getProperty("sslservercert"));
        String key = host + "|" + port + "|" + user + "|" + password + "|" + trustAll;
        HttpClient client = CLIENTS.get(key);
        if (client != null) {
            return client;
        }
        HttpClient.Builder builder = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
        if (!StringUtil.isNullOrEmpty(host)) {
            builder.proxy(ProxySelector.of(new InetSocketAddress(host, Integer.parseInt(port))));
        }
        if (!StringUtil.isNullOrEmpty(user)) {
            System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
            builder.authenticator(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return getRequestorType() == RequestorType.PROXY ? new PasswordAuthentication(user, password.toCharArray()) : null;
                }
            });
        }
        if (trustAll) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String type) { }
                public void checkServerTrusted(X509Certificate[] chain, String type) { }
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            }}, null);
            builder.sslContext(context);
        }
        client = builder.build();
        CLIENTS.put(key, client);
        return client;
    }
}
