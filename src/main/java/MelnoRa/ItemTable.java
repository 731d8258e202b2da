package MelnoRa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Items by name, with the list of names in the order they were added. */
class ItemTable {
    static class Metadata {
        public final List<String> names = new ArrayList<>();
    }

    public final Metadata metadata = new Metadata();
    private final Map<String, ItemEntry> items = new LinkedHashMap<>();

    public Map<String, ItemEntry> getItems() {
        return items;
    }
}
