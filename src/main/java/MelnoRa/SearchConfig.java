package MelnoRa;

public class SearchConfig extends HubspotSearchQuery {
    public boolean usesAssociations() {
        return isBatchMode();
    }

    /** Association tables of this schema are written through the v4 association endpoints. */
    @Override
    public String buildRequest() throws ActionException {
        setHasExtraFilters(AssociationsTable.isAssociationsRecord(tableDef));
        return super.buildRequest();
    }
}
