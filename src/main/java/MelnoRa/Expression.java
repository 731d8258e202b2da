package MelnoRa;

public abstract class Expression extends Node {
}
