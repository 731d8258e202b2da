package MelnoRa;

/** How far a path has matched at one node: the node, the index of the next step and that step. */
class MatchFrame {
    private DocumentNode node;
    private int index;
    private String nextCondition;

    public DocumentNode getNode() {
        return node;
    }

    public void setNode(DocumentNode node) {
        this.node = node;
    }

    /** The node at this depth was replaced by the next one read. */
    public void updateNode(DocumentNode node) {
        this.node = node;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getNextCondition() {
        return nextCondition;
    }

    public void setNextCondition(String nextCondition) {
        this.nextCondition = nextCondition;
    }

    public boolean matches(DocumentNode child, StepMatcher step) {
        return step.matchesElement(child);
    }
}
