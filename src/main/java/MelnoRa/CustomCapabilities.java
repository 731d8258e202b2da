package MelnoRa;

/** The SQL capabilities the schema profiles name (ConfigKey.CustomizedCapabilities): the standard set. */
public class CustomCapabilities {
}
