package MelnoRa;

/** A linked list of values kept in order of their offsets. */
class OffsetList {
    static class Node {
        public long offset;
        public Object value;
        public Node next;
    }

    private Node head;

    public boolean isEmpty() {
        return head == null;
    }

    public Node getHead() {
        return head;
    }

    public void insert(long offset, Object value) {
        Node node = new Node();
        node.offset = offset;
        node.value = value;
        if (head == null || head.offset > offset) {
            node.next = head;
            head = node;
            return;
        }
        Node at = head;
        while (at.next != null && at.next.offset <= offset) {
            at = at.next;
        }
        node.next = at.next;
        at.next = node;
    }

    /** Drops the nodes before {@code node}, which becomes the head. */
    public void removeBefore(Node node) {
        head = node;
    }

    public void clear() {
        head = null;
    }
}
