package MelnoRa;

public class RowReader {
}
