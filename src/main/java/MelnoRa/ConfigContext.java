package MelnoRa;

public class ConfigContext {
}
