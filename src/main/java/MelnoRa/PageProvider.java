package MelnoRa;

public interface PageProvider {
}
