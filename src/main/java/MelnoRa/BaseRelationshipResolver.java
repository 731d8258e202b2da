package MelnoRa;

import java.util.ArrayList;

public class BaseRelationshipResolver extends TableRelationProvider {
    public BaseRelationshipResolver(ConnectionSettings database, Connection connection) {
        super(database, connection);
    }

    public ArrayList<Relation> relationsFor(String table) throws ActionException {
        return new ArrayList<Relation>();
    }

    @Override
    public ArrayList<Relation> getRelations(String table) throws ActionException {
        return relationsFor(table);
    }
}
