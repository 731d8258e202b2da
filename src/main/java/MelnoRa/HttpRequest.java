package MelnoRa;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/** One HTTP exchange: sends the body, hands headers and data to the listener, raises the API's error message. */
public class HttpRequest {
    private final HttpRequestBuilder builder;
    private ResponseListener listener;
    private String postData;
    private int statusCode;

    public HttpRequest(HttpRequestBuilder builder) {
        this.builder = builder;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String execute(String method) throws ActionException {
        HttpResponse<byte[]> response = "upload".equals(method) ? upload() : builder.send(method, StringUtil.isNullOrEmpty(postData) ? null
            : java.net.http.HttpRequest.BodyPublishers.ofString(postData));
        statusCode = response.statusCode();
        String body = new String(response.body(), StandardCharsets.UTF_8);
        if (statusCode >= 400) {
            String message = body;
            try {
                message = JsonBuilder.MAPPER.readTree(body).path("message").asText(body);
            } catch (Exception e) {
                // not JSON: keep the body text
            }
            message = StringUtil.isNullOrEmpty(message) ? "HTTP " + statusCode + " from " + builder.getUrl() : message;
            throw statusCode == 404 ? new NotFoundException(message) : new ActionException(String.valueOf(statusCode), message);
        }
        if (listener != null) {
            response.headers().map().forEach((name, values) -> values.forEach(value -> listener.onHeader(name, value)));
            listener.onData(1, 0L, response.body().length, response.body());
        }
        return body;
    }

    public void close() {
    }

    private final java.util.List<Object[]> parts = new java.util.ArrayList<>();

    /** Adds a form field to the multipart body that execute("upload") posts. */
    public void part(String name, String value) {
        parts.add(new Object[] {name, null, value.getBytes(StandardCharsets.UTF_8)});
    }

    /** Adds a file to the multipart body that execute("upload") posts. */
    public void part(String name, String fileName, byte[] data) {
        parts.add(new Object[] {name, fileName, data});
    }

    private HttpResponse<byte[]> upload() throws ActionException {
        String boundary = "----" + java.util.UUID.randomUUID();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (Object[] part : parts) {
            body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\""
                + (part[1] == null ? "" : "; filename=\"" + part[1] + "\"\r\nContent-Type: application/octet-stream")
                + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.writeBytes((byte[]) part[2]);
            body.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        builder.setContentType("multipart/form-data; boundary=" + boundary);
        return builder.send("POST", java.net.http.HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
    }
}
