package MelnoRa;

/** Two queries combined by UNION. */
public class CompoundNode extends SqlNode {
    private final SqlNode left;
    private final SqlNode right;

    public CompoundNode(SqlNode left, SqlNode right) {
        this.left = left;
        this.right = right;
    }

    public SqlNode getLeft() {
        return left;
    }

    public SqlNode getRight() {
        return right;
    }
}
