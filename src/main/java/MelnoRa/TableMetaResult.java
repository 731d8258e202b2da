package MelnoRa;

public class TableMetaResult {
}
