package MelnoRa;

/** The context a function is evaluated in. */
public interface Context {
}
