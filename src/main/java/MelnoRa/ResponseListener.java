package MelnoRa;

/** Events of an HTTP exchange (HttpRequest.setListener). */
public interface ResponseListener {
    void onError(int code, String message);

    void onWarning(String source, int code, String message);

    void onWarning(int code, String message);

    void onReset(int code);

    void onInfo(int code, String message);

    void onHeader(String name, String value);

    void onWarning(int code, String source, String message);

    void onNotice(String message, boolean[] cancel);

    void onPublish(byte[] data, String topic, String id, String type, boolean[] cancel);

    void onLog(String message);

    void onSubscribe(String topic, String id, String type, String filter, String mode, boolean accepted);

    void onProgress(int percent);

    void onRedirect(String location, int code, String method);

    void onData(int kind, long offset, int length, byte[] data);
}
