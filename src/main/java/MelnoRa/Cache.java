package MelnoRa;

public class Cache {
}
