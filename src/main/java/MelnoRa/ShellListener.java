package MelnoRa;

/** Receives the events of a shell session. */
interface ShellListener {
    void onStatus(int statusCode, String statusPhrase);

    void onMessage(int code, String text);

    void onError(int faultCode, String faultString);

    void onExtendedData(byte[] buffer);

    void onData(byte[] buffer);
}
