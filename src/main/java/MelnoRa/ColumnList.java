package MelnoRa;

public class ColumnList {
}
