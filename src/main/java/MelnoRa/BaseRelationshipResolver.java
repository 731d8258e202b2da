package MelnoRa;

public class BaseRelationshipResolver {
}
