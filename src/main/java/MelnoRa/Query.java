package MelnoRa;

public abstract class Query {
}
