package MelnoRa;

/** The association delete's name for AssociationState, the v4 association search query. */
public class SearchConfig extends AssociationState {
    public boolean usesAssociations() {
        return usesObjectIds();
    }
}
