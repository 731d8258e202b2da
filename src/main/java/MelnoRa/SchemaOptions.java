package MelnoRa;

/** How ResultBuilder describes a result's columns: by the select list's labels. */
public class SchemaOptions {
}
