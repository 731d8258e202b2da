package MelnoRa;

public class AssociationState extends HubspotSearchQuery {
    public boolean usesObjectIds() {
        return isBatchMode();
    }
}
