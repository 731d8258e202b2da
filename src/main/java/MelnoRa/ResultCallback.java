package MelnoRa;

/** Receiver of a paged result's rows. */
public interface ResultCallback {
}
