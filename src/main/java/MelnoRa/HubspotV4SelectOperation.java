package MelnoRa;

public class HubspotV4SelectOperation extends PagedObjectReader {
    @Override
    protected void prepareRequest() throws ActionException {
        super.prepareRequest();
        // the v4 list of one object's associations of a type carries the labels (TypeId, Category); other reads have none
        ((HubspotSearchQuery) query).setHasExtraFilters(AssociationsTable.isAssociationsRecord(tableInfo) && query.hasAssociationFlag());
    }
}
