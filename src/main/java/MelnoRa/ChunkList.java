package MelnoRa;

/** A singly linked list of values, added at the end. */
class ChunkList {
    static class ChunkNode {
        public Object value;
        public ChunkNode next;
    }

    private ChunkNode head;
    private ChunkNode tail;

    public ChunkNode first() {
        return head;
    }

    public void add(Object value) {
        ChunkNode node = new ChunkNode();
        node.value = value;
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
    }

    public void remove(ChunkNode node) {
        ChunkNode previous = null;
        for (ChunkNode n = head; n != null; previous = n, n = n.next) {
            if (n == node) {
                if (previous == null) {
                    head = n.next;
                } else {
                    previous.next = n.next;
                }
                if (tail == n) {
                    tail = previous;
                }
                return;
            }
        }
    }
}
