package MelnoRa;

/** A node of a document being read: an element, or an attribute when its name starts with '@'. */
class DocumentNode {
    private final String name;

    DocumentNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
