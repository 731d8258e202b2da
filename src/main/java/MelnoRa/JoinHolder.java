package MelnoRa;

/** A filter that may restrict a joined source. */
public interface JoinHolder {
    JoinSource getJoinSource();
}
