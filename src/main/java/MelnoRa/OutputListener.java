package MelnoRa;

/** Receives status reports. */
interface OutputListener {
    void onStatus(int statusCode, String statusPhrase);
}
