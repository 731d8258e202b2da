/*
 * Builds the column set for an association table: with add true it uses the parent's association
 * columns, otherwise it defines Id, AssociationId and Type from the "other:associatedTable"
 * attribute. In both cases it then appends TypeId and Category.
 */
package MelnoRa;

/** Table schema for associations between objects.
*/
public class AssociationsTable2 extends HubspotTableSchema
{
    @Override
    protected void addAssociationColumns(boolean add) throws ActionException
    {
	if (add)
	    super.addAssociationColumns(true);
	else
	{
	    String otherName = tableInfo.getAttribute("other:associatedTable");

	    // For example, an attribute value of "deals" gives the native name "deals.Id" and the
	    // description "deals ID".
	    String nativeName = otherName + ".Id";
	    addColumn("Id", "long", true, false, false, true, true, "id", nativeName, otherName + " ID", "/from/id", "");
	    addColumn("AssociationId", "long", true, false, false, true, true, "", "", "ID of the object that this " + otherName + " object is associated with.", "/to/id", "");

	    // Type passes one more boolean than Id and AssociationId, so it goes through a different
	    // addColumn overload.
	    addColumn("Type", "string", true, false, false, true, true, true, "", "", "Type of the associated object, which can be a contact, deal etc.", "", "");
	}

	// Runs after either branch, so TypeId and Category always follow the other association
	// columns.
	addColumn("TypeId", "string", true, false, false, false, false, true, "", "", "The numeric ID for the association type. This column is empty for more general associations queries.", "", "");
	addColumn("Category", "string", true, false, false, false, false, true, "", "", "The category of the association type for the specified object pair. This column is empty for more generic associations queries.", "", "");
    }
}
