/*
 * Insert command for associations: after the base setup it swaps in an AssociationState. Once the
 * request is active, it maps result JSON paths to columns, using object-id paths or
 * association-spec paths depending on that state.
 */
package MelnoRa;

public class HubSpotAssociationInsert
  extends HubspotRecordWriter
{
  public HubSpotAssociationInsert() {}
  
  @Override
  public void initialize()
    throws ActionException
  {
    super.initialize();
    
    state = new AssociationState();
  }
  
  @Override
  public void prepareRequest()
    throws ActionException
  {
    super.prepareRequest();
    
    if (active)
    {
      collectMirroredValues();
      

      mapAssociationColumns();
    }
  }
  
  private void mapAssociationColumns()
    throws ActionException
  {
    if (!active) {
      return;
    }
    if (((AssociationState)state).usesObjectIds())
    {
      mapping.mapPath("id", "/json/results/fromObjectId");
      mapping.mapPath("associationid", "/json/results/toObjectId");
    }
    else
    {
      mapping.mapPath("category", "/json/results/associationSpec/associationCategory");
      mapping.mapPath("typeid", "/json/results/associationSpec/associationTypeId");
    }
  }
  
  @Override
  public void validateRequest(ActionRequestData requestData)
    throws ActionException
  {
    // Mapping is done before the check; when object ids are used, both typeid and category columns
    // must be present, otherwise a 500 ActionException is thrown before base validation runs.
    mapAssociationColumns();
    if ((((AssociationState)state).usesObjectIds()) && (
      (!StringUtil.contains(requestData.getColumnNames(), "typeid", true)) || (!StringUtil.contains(requestData.getColumnNames(), "category", true)))) {
      throw new ActionException("500", "TypeId or Category for the association is missing.");
    }
    super.validateRequest(requestData);
  }
}
