package MelnoRa;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** Formats a time (milliseconds since 1970, UTC) with a DateTimeFormatter pattern. */
class TimestampFormatter {
    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    public void format(PathList out, String pattern) {
        out.append(DateTimeFormatter.ofPattern(pattern).withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(time)));
    }
}
