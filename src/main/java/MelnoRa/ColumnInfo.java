package MelnoRa;

public class ColumnInfo {
}
