package MelnoRa;

public interface Connection {
}
