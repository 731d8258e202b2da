/*
 * Produces result rows for association tables. configure decides whether the table is an
 * associations table and picks the from and to column names, either from the table schema in
 * expanded mode or as the fixed pair Id and AssociationId. fetchRows works on a copy of each
 * incoming record and takes one of two paths. A record that is a page link queued earlier is
 * turned into rows through addResultRows. Any other record has its nested association fields
 * walked and written, one row per kept entry. Follow-up page links are queued with the page
 * provider at most once each. They carry the object id, both column names and the type, so a later
 * page can be written without deriving them again.
 */
package MelnoRa;

import java.util.ArrayList;

public class AssociationsTable extends ExtensionBase {
  private String tableName;
  private String fromIdColumn;
  private String toIdColumn;
  private String associatedTable;
  private ConfigContext config;
  private PageProvider pageProvider;
  private ArrayList<String[]> associationPairs = new ArrayList<>();
  private boolean isAssociationsTable;
  private boolean expandAssociations;
  private boolean isV4Schema;
  private final ArrayList<String> queuedLinks = new ArrayList<>();

  /**
   * A null table gives false; otherwise the table's type attribute must equal "associations",
   * ignoring case.
   */
  public static boolean isAssociationsRecord(TableDefinition table) {
    return table != null ? StringUtil.equalsIgnoreCase(table.getAttribute("other:hubspottabletype"), "associations") : false;
  }

  @Override
  public void configure(ConfigContext config) throws ActionException {
    this.config = config;
    this.tableName = config.getValue("transform:tableName");
    // The name must contain "associations" and must not end in "CustomObject", so a custom-object
    // associations table is not handled here.
    this.isAssociationsTable = StringUtil.containsIgnoreCase(tableName, "associations", true) && !StringUtil.endsWith(tableName, "CustomObject", true);
    this.isV4Schema = StringUtil.equalsIgnoreCase(config.getValue("schema"), "HubSpotV4");
    if (isAssociationsTable) {
      // Expanded mode reads its column names from the table schema; the other mode uses the pairs
      // list and fixed column names.
      this.expandAssociations = StringUtil.toBoolean(config.getValue("ExpandAssociations"), false);
      if (expandAssociations) {
        this.loadAssociationColumns();
      }
      else {
        // parseNestedList splits on ':' and then ','. For example, "a,b:c,d" gives the pairs [a,b]
        // and [c,d], which fetchRows reads as object type and type map.
        this.associationPairs = HubspotPropertyWriter.parseNestedList(config.getValue("objectTypeSingularMap"));
        this.fromIdColumn = "Id";
        this.toIdColumn = "AssociationId";
      }
    }
  }

  @Override
  public boolean isAssociationsTable() {
    return isAssociationsTable;
  }

  @Override
  public void fetchRows(PropertyField record) throws ActionException {
    // Rows are read from this fresh active record, filled from the incoming one, rather than from
    // the incoming record itself.
    PropertyField nextRecord = config.newRecord();
    nextRecord.setActive(true);
    StringUtil.copyRecord(record, nextRecord, false);
    if (pageProvider == null)
      pageProvider = (PageProvider) config.getObject("pageprovider");

    // A rows@next value that starts with the endpoint base URL is a link queued by addPagingLink.
    // Its pipe-separated parts 1 to 4 are the object id, the two column names and the type value.
    if (StringUtil.matchesPrefix(record.getField("rows@next"), EndpointBuilder.baseUrl(true, isV4Schema), true)) {
      String[] parts = StringUtil.split(record.getField("rows@next"), "|");
      addResultRows(nextRecord, parts[1], parts[2], parts[3], parts[4]);
    }
    else {
      // A non-blank NextOffset is queued so the next page of parent objects is fetched; queueLink
      // ignores repeats.
      if (!StringUtil.isBlank(record.getField("NextOffset")))
        queueLink(record.getField("NextOffset"));

      // A non-blank specificAssociationsSelect setting sends even non-expanded tables down the
      // single-call path that reads ids from the config.
      boolean useSpecificSelect = !StringUtil.isBlank(config.getValue("specificAssociationsSelect"));
      if (!expandAssociations && !useSpecificSelect) {
        for (int i = 0; i < associationPairs.size(); i++) {
          String[] pair = associationPairs.get(i);
          addAssociationRows(nextRecord, pair[0], pair[1], false);
        }
      }
      else {
        addAssociationRows(nextRecord, associatedTable, "", useSpecificSelect);
      }
    }
    if (pageProvider == null)
      pageProvider = ((PageProvider) config.getObject("pageprovider"));
  }

  @Override
  public boolean supportsPaging() {
    return true;
  }

  /**
   * Gathers entries into a list, letting addAssociation drop or replace duplicates, writes them
   * all, and then queues a paging link if at least one entry was found.
   */
  private void addAssociationRows(PropertyField nextRecord, String associatedObjectType, String typeMap, boolean usesSpecificSelect) throws ActionException {
    int idx = 0;
    ArrayList<EntryKey> associationStack = new ArrayList<EntryKey>();
    if (usesSpecificSelect) {
      String associationsPrefix = "associationtypes.";
      EntryKey entry;
      String associationId = config.getValue("specificAssociationsSelectID");
      typeMap = config.getValue("specificAssociationsSelectType");
      String associationFrom = nextRecord.getField("toobjectid");
      // Indexes run from 0 and stop at the first N with no associationtypes.N.typeid field, so a
      // gap ends the scan.
      while (nextRecord.getField(associationsPrefix + idx + ".typeid") != null) {
        String associationTypeId = nextRecord.getField(associationsPrefix + idx + ".typeId");
        String associationLabel = nextRecord.getField(associationsPrefix  + idx + ".label");
        String associationType = nextRecord.getField(associationsPrefix  + idx + ".type");
        String associationCategory = nextRecord.getField(associationsPrefix  + idx + ".category");
        // Under the V4 schema the entry also carries the type id, label and category read from the
        // record.
        if (isV4Schema)
          entry = new EntryKey(fromIdColumn, associationId, toIdColumn, associationFrom, typeMap, associationType, associationTypeId, associationLabel, associationCategory);
        else
          entry = new EntryKey(fromIdColumn, associationId, toIdColumn, associationFrom, typeMap, associationType, null);
        addAssociation(associationStack, entry);
        idx++;
      }
    }
    else {
      // Fields look like "<type>.results.<n>.id", for example "contacts.results.0.id". Each such
      // field gives one entry whose source id is the record's own id.
      String associationPrefix = associatedObjectType + ".results.";
      while (nextRecord.getField(associationPrefix + idx + ".id") != null) {
        String associationId = nextRecord.getField("id");
        String associationFrom = nextRecord.getField(associationPrefix + idx + ".id");
        String associationType = nextRecord.getField(associationPrefix + idx + ".type");
        EntryKey entry = new EntryKey(fromIdColumn, associationId, toIdColumn, associationFrom, typeMap, associationType, null);
        addAssociation(associationStack, entry);
        idx++;
      }
    }
    writeRecords(associationStack, config);
    // The next link is read from "<type>.paging.next.link", and only when this page held any
    // results.
    if (idx > 0)
      addPagingLink(nextRecord, associatedObjectType, nextRecord.getField("id"), fromIdColumn, toIdColumn, typeMap);
  }

  /**
   * Writes one row per results.N.id in a page-link record. The saved object id goes under the
   * saved object column, and the result id goes under the associated column. The next page is then
   * queued with the same parameters.
   */
  private void addResultRows(PropertyField nextRecord, String objectValue, String objectName, String associatedObjectName, String associationObjectType) throws ActionException {
    int idx = 0;
    while (nextRecord.getField("results." + idx + ".id") != null) {
      config.addValue(objectName, objectValue);
      config.addValue(associatedObjectName, nextRecord.getField("results." + idx + ".id"));
      config.addValue("Type", associationObjectType);
      config.addValue("Category", nextRecord.getField("results." + idx + ".category"));
      config.endRow();
      idx++;
    }
    if (idx > 0)
      addPagingLink(nextRecord, "", objectValue, objectName, associatedObjectName, associationObjectType);
  }

  private void addPagingLink(PropertyField nextRecord, String associationObjectName, String objectId, String objectColumn, String associatedObjectColumn, String associatedObjectTypeValue) throws ActionException {
    // An empty object name gives the path "paging.next.link". Otherwise the name is prefixed, as
    // in "contacts.paging.next.link".
    String nextLink = nextRecord.getField((StringUtil.isBlank(associationObjectName) ? "" : associationObjectName + ".") + "paging.next.link");
    if (!StringUtil.isBlank(nextLink))
      queueLink(nextLink + "|" + objectId + "|" + objectColumn + "|" + associatedObjectColumn + "|" + associatedObjectTypeValue);
  }

  /**
   * Every column except TypeId and Category becomes the from column, unless it has a
   * toAssociatedTable attribute, in which case it becomes the to column. When several columns
   * match, the last one wins.
   */
  private void loadAssociationColumns() throws ActionException {
    for (ColumnDefinition2 col : QueryLogger.getTableSchema(config, tableName).getColumns()) {
      if (!StringUtil.contains(new String[] { "TypeId", "Category" }, col.getName())) {
        if (StringUtil.isBlank(col.getAttribute("other:toAssociatedTable"))) {
          this.fromIdColumn = col.getName();
        }
        else {
          this.toIdColumn = col.getName();
          this.associatedTable = col.getAttribute("other:toAssociatedTable");
        }
      }
    }
  }

  /**
   * queuedLinks lives as long as this instance, so a link seen on several records is enqueued
   * once.
   */
  private void queueLink(String link) {
    if (!queuedLinks.contains(link)) {
      queuedLinks.add(link);
      pageProvider.enqueue(link);
    }
  }

  /**
   * Returns the text after the first "_to_" and before any later one; for example,
   * "contact_to_company" gives "company". Blank input, or input without the marker, is returned
   * unchanged.
   */
  static String stripAssociationPrefix(String association) {
    if (!StringUtil.isBlank(association) && association.contains("_to_")) {
      association = StringUtil.split(association, "_to_")[1];
    }
    return association;
  }

  /**
   * Writes each entry as its own row: source column and id, target column and id, an optional
   * Type, TypeId, and an optional Category.
   */
  static void writeRecords(ArrayList<EntryKey> associationStack, ConfigContext config) throws ActionException {
    config.beginRow(null);
    for (EntryKey entry : associationStack) {
      config.addValue(entry.sourceName, entry.targetKey);
      config.addValue(entry.targetName, entry.targetSchema);
      if (!StringUtil.isBlank(entry.sourceSchema)) {
        // Type takes the pattern when it is non-blank and has no "_to_", and otherwise the source
        // schema. For example, a pattern of "a_to_b" falls back to the source schema.
        String typeValue = !StringUtil.isBlank(entry.pattern) && !entry.pattern.contains("_to_") ? entry.pattern : entry.sourceSchema;
        config.addValue("Type", typeValue);
      }
      config.addValue("TypeId", entry.altName);
      if (!StringUtil.isBlank(entry.extra))
        config.addValue("Category", entry.extra);
      config.endRow();
    }
  }

  /**
   * Matches via EntryKey.equals. With no match, the new entry is appended. When both are labeled,
   * it is appended too, so both are kept. A labeled entry replaces an unlabeled match in place. An
   * unlabeled new entry that matches is dropped.
   */
  static void addAssociation(ArrayList<EntryKey> associationStack, EntryKey newEntry) {
    EntryKey entry = null;
    int idx = -1;
    for (int i = 0; i < associationStack.size(); i++) {
      EntryKey stackEntry = associationStack.get(i);
      if (stackEntry.equals(newEntry)) {
        entry = stackEntry;
        idx = i;
        break;
      }
    }
    if (entry == null || (!entry.unlabeled && !newEntry.unlabeled))
      associationStack.add(newEntry);

    else if (entry.unlabeled && !newEntry.unlabeled) {
      associationStack.set(idx, newEntry);
    }
  }
}
