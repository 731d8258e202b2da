package MelnoRa;

public class StateStore {
}
