package MelnoRa;

import java.util.ArrayList;
import java.util.Arrays;

/** A HubSpot object type listed as a table: its names, type id and the object types it is associated with. */
public class TableDescriptor2 {
    public String name;
    public String tableNameOverride;
    public String tableType;
    public String objectType;
    public String objectTypeSingular;
    public String objectTypeId;
    public boolean isCustom;
    public ArrayList<String> associations = new ArrayList<String>();
    private boolean resolved;

    public TableDescriptor2(String name, String objectType, String objectTypeSingular, String objectTypeId, String[] associations, String tableType) {
        this(name, objectType, objectTypeSingular, objectTypeId, associations, tableType, null);
    }

    public TableDescriptor2(String name, String objectType, String objectTypeSingular, String objectTypeId, String[] associations, String tableType, String tableNameOverride) {
        this.name = name;
        this.objectType = objectType;
        this.objectTypeSingular = objectTypeSingular;
        this.objectTypeId = objectTypeId;
        this.tableType = tableType;
        this.tableNameOverride = tableNameOverride;
        this.isCustom = "custom".equalsIgnoreCase(tableType);
        if (associations != null) {
            this.associations.addAll(Arrays.asList(associations));
        }
    }

    /**
     * Sets the SQL name once: standard objects get their type in capitalised words (line_items: LineItems);
     * custom objects keep their name, marked "__c" where it is also the name of a standard object type.
     */
    public void resolveNames(ArrayList<String> objectTypeNames, boolean useSimpleNames) {
        if (resolved) {
            return;
        }
        resolved = true;
        if (isCustom) {
            String custom = useSimpleNames ? StringUtil.toSimpleName(name) : name;
            name = Character.toUpperCase(custom.charAt(0)) + custom.substring(1) + (objectTypeNames.contains(custom.toLowerCase()) ? "__c" : "");
            return;
        }
        StringBuilder sqlName = new StringBuilder();
        for (String word : objectType.split("_")) {
            sqlName.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        name = sqlName.toString();
    }

    /** The name of the table this object type is listed as. */
    public String getObjectTypeKey() {
        return StringUtil.coalesce(tableNameOverride, name);
    }

    public String getAssociationList() {
        return String.join(",", associations);
    }

    public void addAssociation(String objectType) {
        if (!associations.contains(objectType)) {
            associations.add(objectType);
        }
    }
}
