package MelnoRa;

public class AssociationState extends HubspotSearchQuery {
    public boolean usesObjectIds() {
        return isBatchMode() && AssociationsTable.isAssociationsRecord(tableDef);
    }

    /** Association tables of this schema are written through the v4 association endpoints. */
    @Override
    public String buildRequest() throws ActionException {
        setHasExtraFilters(AssociationsTable.isAssociationsRecord(tableDef));
        return super.buildRequest();
    }
}
