package MelnoRa;

public class QueryRegistry {
}
