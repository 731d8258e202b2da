package MelnoRa;

/** A function parameter worked out for a row: its java.sql.Types type and its value. */
public class Formula {
    public final int type;
    public final Object scale;

    public Formula(int type, Object scale) {
        this.type = type;
        this.scale = scale;
    }
}
