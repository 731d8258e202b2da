package MelnoRa;

public class ColumnMapping {
}
