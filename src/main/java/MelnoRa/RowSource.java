package MelnoRa;

public interface RowSource {
}
