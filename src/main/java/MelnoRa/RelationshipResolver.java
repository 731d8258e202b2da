/*
 * Returns fixed relations for a table name, compared without case. EmailSubscriptions gets an
 * Email relation to Contacts only when the email property is available, ContactsInList relates to
 * ContactLists by ListId, and FormFields or FormSubmissions relate to Forms through GUID. Every
 * other name gets an empty list.
 */
package MelnoRa;

import java.util.ArrayList;
import java.util.HashSet;

public class RelationshipResolver extends BaseRelationshipResolver {

	/**
	 * Creates a new {@link RelationshipResolver} instance.
	 * 
	 * @param parent     The parent database object.
	 * @param connection The connection object.
	 */
	public RelationshipResolver(ConnectionSettings parent, Connection connection) {
		super(parent, connection);
	}

	@Override
	public ArrayList<Relation> relationsFor(String tabName) throws ActionException {
		ArrayList<Relation> relations = new ArrayList<Relation>();

		if (StringUtil.equalsIgnoreCase(tabName, "EmailSubscriptions") && hasEmailProperty()) {
			relations.add(new Relation("Email", "Contacts", "Email"));
		} else if (StringUtil.equalsIgnoreCase(tabName, "ContactsInList")) {
			relations.add(new Relation("ListId", "ContactLists", "ListId"));
		} else if (StringUtil.contains(new String[] { "FormFields", "FormSubmissions" }, tabName, true)) {
			relations.add(new Relation("FormGuid", "Forms", "GUID"));
		}

		return relations;
	}

	/**
	 * Is Email property available?
	 * 
	 * @throws ActionException
	 */
	public boolean hasEmailProperty() throws ActionException {
		HashSet<String> names = HubspotPropertyWriter.parseStringSet(database.getProperty("ContactPropertiesFile"));
		// A null parse result counts as available and keeps the relation; otherwise the parsed set
		// must contain lowercase "email".
		if (names == null || names.contains("email")) {
			return true;
		}

		return false;
	}
}
