package MelnoRa;

public class Session {
}
