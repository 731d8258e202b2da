package MelnoRa;

public class SearchConfig extends HubspotSearchQuery {
    public boolean usesAssociations() {
        return isBatchMode();
    }
}
