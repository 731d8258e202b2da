package MelnoRa;

public class CacheRowReader {
}
