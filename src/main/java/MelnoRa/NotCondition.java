package MelnoRa;

/** NOT of a condition. */
public class NotCondition extends Condition {
    private final Condition condition;

    public NotCondition(Condition condition) {
        this.condition = condition;
    }

    public Condition getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return "NOT " + text(condition);
    }
}
