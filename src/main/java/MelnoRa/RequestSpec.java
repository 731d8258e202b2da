package MelnoRa;

import java.util.ArrayList;

public class RequestSpec {
    private String body;
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String[]> maps = new ArrayList<>();

    public void setBody(String body) {
        this.body = body;
    }

    public void addPath(String path) {
        paths.add(path);
    }

    public void mapPath(String name, String path) {
        maps.add(new String[] { name, path });
    }

    public void clear() {
        body = null;
        paths.clear();
        maps.clear();
    }

    public void writeTo(PropertyField item) {
        if (body != null) {
            item.set("postdata", body);
        }
        for (String path : paths) {
            item.add("repeatelement", path);
        }
        for (String[] map : maps) {
            for (String path : map[1].startsWith("/") ? new String[] { "" } : paths.toArray(new String[0])) {
                item.add("elementname", map[0]);
                item.add("elementpath", path.isEmpty() ? map[1] : path + "/" + map[1]);
            }
        }
    }
}
