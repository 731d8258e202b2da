package MelnoRa;

public interface MessageSource {
    String translate(String domain, String message);
}
