package MelnoRa;

public class TableDescriptor2 {
}
