package MelnoRa;

public class CacheResultSet {
}
