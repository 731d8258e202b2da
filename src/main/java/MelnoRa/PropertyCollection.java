package MelnoRa;

public class PropertyCollection {
}
