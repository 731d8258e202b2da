package MelnoRa;

/** A path or name being assembled. */
class PathBuilder extends PathList {
    public int size() {
        return length();
    }

    public String build() {
        return value();
    }

    public boolean endsWith(String s) {
        return value().endsWith(s);
    }
}
