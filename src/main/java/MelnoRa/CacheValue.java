package MelnoRa;

import java.time.Instant;

/** A date-time value (UTC) as the legacy operations read and write it. */
public class CacheValue {
    private long millis;

    public CacheValue() {
        this(System.currentTimeMillis());
    }

    private CacheValue(long millis) {
        this.millis = millis;
    }

    public static CacheValue now() {
        return new CacheValue();
    }

    public static CacheValue parse(String s) {
        return parse(s, false, true);
    }

    public static CacheValue parse(String s, boolean dateOnly, boolean utc) {
        return new CacheValue(DateTimeUtils.parseMillis(s, dateOnly));
    }

    public static CacheValue parseDateTime(String s, boolean dateOnly, boolean utc) {
        return parse(s, dateOnly, utc);
    }

    public static CacheValue fromString(String s) {
        return parse(s);
    }

    public static CacheValue parseDate(String s, String pattern) {
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern(pattern);
        return new CacheValue(java.time.LocalDate.parse(s.trim(), format).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli());
    }

    public void shiftDays(int days) {
        millis += days * 86400000L;
    }

    public long getMillis() {
        return millis;
    }

    public long getTimeInMillis() {
        return millis;
    }

    public long toEpochSeconds() {
        return millis / 1000;
    }

    public String format(String pattern) {
        return DateTimeUtils.format(millis, pattern);
    }

    public String format(String pattern, boolean utc) {
        return DateTimeUtils.format(millis, pattern);
    }

    @Override
    public String toString() {
        return Instant.ofEpochMilli(millis).toString();
    }
}
