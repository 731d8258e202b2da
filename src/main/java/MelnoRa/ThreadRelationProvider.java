package MelnoRa;

import java.util.ArrayList;

/**
 * Represents ThreadRelationProvider.
 */
public class ThreadRelationProvider extends TableRelationProvider
{
    /**
     * Constructor of ThreadRelationProvider class.
     * 
     * @param ownerComponent owner database component
     * @param ownerConnection owner connection
     */
    public ThreadRelationProvider(ConnectionSettings ownerComponent, Connection ownerConnection)
    {
        super(ownerComponent, ownerConnection);
    }
    
    /**
     * Get relation list for given table.
     * 
     * @param table Table name
     * 
     * @return ArrayList<Relation> parents list
     * 
     * @throws ActionException ActionException
     */
    @Override
    public ArrayList<TableRelationProvider.Relation> getRelations(final String table) throws ActionException 
    {
        final ArrayList<TableRelationProvider.Relation> parents = new ArrayList<TableRelationProvider.Relation>();
        if (table.equalsIgnoreCase("ThreadMessages"))
        {
            parents.add(new TableRelationProvider.Relation("ThreadId", "Threads", "Id"));
        }
        return parents;
    }
}
