package MelnoRa;

public class ResultHandler {
}
