package MelnoRa;

public class Relation {
}
