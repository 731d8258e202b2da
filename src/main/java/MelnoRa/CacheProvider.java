package MelnoRa;

public class CacheProvider {
}
