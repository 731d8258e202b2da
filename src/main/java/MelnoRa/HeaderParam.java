package MelnoRa;

/** A header parameter: kind, name, value and the pattern of values it accepts. */
class HeaderParam {
    final int kind;
    final String name;
    final String value;
    final String pattern;

    HeaderParam(int kind, String name, String value, String pattern) {
        this.kind = kind;
        this.name = name;
        this.value = value;
        this.pattern = pattern;
    }
}
