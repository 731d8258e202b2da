package MelnoRa;

public class PseudoColumnHandler {
}
