package MelnoRa;

/** Hears the stages of a running query; END is its last. */
public interface EventListener {
    int END = 3;

    void onEvent(int event);
}
