package MelnoRa;

/** The type of a function's value (java.sql.Types) with its precision, scale and display size. */
class PrecisionInfo {
    final int type;
    final int precision;
    final int scale;
    final int displaySize;

    PrecisionInfo(int type, int precision, int scale, int displaySize) {
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
    }
}
