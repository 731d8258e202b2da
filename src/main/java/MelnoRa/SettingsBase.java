package MelnoRa;

/** Base of a set of protocol settings: a kind, a level, a flag and a mode. */
abstract class SettingsBase {
    protected int kind;
    protected int level;
    protected boolean enabled;
    protected int mode;

    protected void configure(int kind, int level, boolean enabled) {
        this.kind = kind;
        this.level = level;
        this.enabled = enabled;
    }
}
