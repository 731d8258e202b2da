package MelnoRa;

public class FieldOptions {
}
