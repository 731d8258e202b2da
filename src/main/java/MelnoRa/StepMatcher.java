package MelnoRa;

/** One step of a path: a name, '*' (any element), '**' (any depth) or '@name' (an attribute). */
class StepMatcher {
    private String step = "";

    public void reset() {
        step = "";
    }

    /** Returns 0, or 1 when the step is empty. */
    public int parse(String s) {
        step = s.trim();
        return step.isEmpty() ? 1 : 0;
    }

    public boolean isWildcard() {
        return step.equals("*");
    }

    public boolean isRecursive() {
        return step.equals("**");
    }

    public boolean matchesElement(DocumentNode node) {
        return isWildcard() || isRecursive() || step.equals(node.getName());
    }

    public boolean matchesAttribute(DocumentNode node) {
        return step.startsWith("@") && step.equals(node.getName());
    }

    public String getCondition() {
        return step;
    }
}
