package MelnoRa;

public class TableRelationProvider {
}
