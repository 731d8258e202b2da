package MelnoRa;

public class TableDefinitionMap {
}
