package MelnoRa;

/** A DELETE statement: the rows of its table that its WHERE selects. */
public class SelectCondition extends SqlNode {
    public SelectCondition(TableRef2 from) {
        this.from = from;
    }
}
