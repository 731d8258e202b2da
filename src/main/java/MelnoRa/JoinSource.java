package MelnoRa;

/** A source joined to the query: the source it restricts (c()) and its join type (d()). */
public class JoinSource {
    private final JoinSource restricted;
    private final String joinType;

    public JoinSource(JoinSource restricted, String joinType) {
        this.restricted = restricted;
        this.joinType = joinType;
    }

    public JoinSource c() {
        return restricted;
    }

    public String d() {
        return joinType;
    }
}
