package MelnoRa;

public class TableSchema {
}
