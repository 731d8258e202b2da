package MelnoRa;

public class ExpressionList<T> extends NodeList<T> {
}
