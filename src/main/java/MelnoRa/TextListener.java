package MelnoRa;

/** Receives each text value met while a JSON response is walked. */
public interface TextListener {
    void onText(String text);
}
