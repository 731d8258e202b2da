package MelnoRa;

/** An object listed in remote storage. */
class RemoteItem {
    private final String path;

    RemoteItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
