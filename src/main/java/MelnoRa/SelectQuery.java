package MelnoRa;

public class SelectQuery extends SqlNode {
    public SelectQuery(TableRef2 from) {
        this.from = from;
    }
}
