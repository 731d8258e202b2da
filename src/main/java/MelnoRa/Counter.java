package MelnoRa;

public interface Counter {
}
