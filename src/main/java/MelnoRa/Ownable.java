package MelnoRa;

/** A row that can head a group and be held by an Owner; a disabled row is left out of results. */
public interface Ownable extends RowCollection {
    boolean isEnabled();

    void disable();

    Owner getOwner();
}
