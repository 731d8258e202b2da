package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/** The catalog that the catalog tables describe: the session's schema, with its tables, columns and procedures. */
class MetadataContext {
    final List<SchemaEntry> schemas = new ArrayList<SchemaEntry>();

    MetadataContext(ProviderSession session) {
        schemas.add(new SchemaEntry(session.getSchema(), new SchemaService(session)));
    }
}
