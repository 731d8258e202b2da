package MelnoRa;

final class PathParser {
    private PathParser() {
    }

    /**
     * Splits a slash-separated path. With {@code atFirst} the head is the first segment (leading slash
     * dropped) and the name the rest; otherwise the head is all before the last slash and the name the last segment.
     */
    static void split(String path, PathList head, PathList name, boolean atFirst) {
        String p = atFirst && path.startsWith("/") ? path.substring(1) : path;
        int i = atFirst ? p.indexOf('/') : p.lastIndexOf('/');
        if (i < 0) {
            head.set(atFirst ? p : "");
            name.set(atFirst ? "" : p);
        } else {
            head.set(p.substring(0, i));
            name.set(p.substring(i + 1));
        }
    }
}
