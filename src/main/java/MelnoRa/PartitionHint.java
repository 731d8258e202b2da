package MelnoRa;

public class PartitionHint {
    public enum Mode { None, Ultimate, Vertical }

    public final Mode mode;
    public final int size;

    public PartitionHint(Mode mode, int size) {
        this.mode = mode;
        this.size = size;
    }
}
