package MelnoRa;

public class HubspotV4SelectOperation extends PagedObjectReader {
    @Override
    protected void prepareRequest() throws ActionException {
        qualifyColumns = StringUtil.equalsIgnoreCase(tableInfo.getAttribute("other:hubspottabletype"), "properties_history");
        ((HubspotSearchQuery) query).setHasExtraFilters(AssociationsTable.isAssociationsRecord(tableInfo));
        super.prepareRequest();
    }
}
