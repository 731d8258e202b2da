package MelnoRa;

public abstract class Condition extends Expression {
}
