package MelnoRa;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/** A point in time (UTC), parsed from the text forms the API and SQL use. */
public class DateTimeUtils {
    private long millis;

    public DateTimeUtils(long millis) {
        this.millis = millis;
    }

    public DateTimeUtils(Timestamp value) {
        this(value.getTime());
    }

    public DateTimeUtils(int year, int month, int day) {
        this(year, month, day, 0, 0, 0);
    }

    public DateTimeUtils(int year, int month, int day, int hour, int minute, int second) {
        this(LocalDateTime.of(year, month, day, hour, minute, second).toInstant(ZoneOffset.UTC).toEpochMilli());
    }

    /** Epoch millis of ISO date, date-time (with or without offset; none means UTC) or epoch-millis text. */
    static long parseMillis(String s, boolean dateOnly) {
        String text = s.trim();
        long result;
        if (text.matches("-?\\d{9,}")) {
            result = Long.parseLong(text);
        } else if (text.length() <= 10) {
            // yyyy-MM-dd, yyyyMMdd as the analytics reports take it, or M/d/yyyy as the Tasks range starts
            result = LocalDate.parse(text, text.matches("\\d{8}") ? DateTimeFormatter.BASIC_ISO_DATE
                    : text.contains("/") ? DateTimeFormatter.ofPattern("M/d/yyyy") : DateTimeFormatter.ISO_LOCAL_DATE)
                .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        } else {
            text = text.replace(' ', 'T');
            try {
                result = OffsetDateTime.parse(text).toInstant().toEpochMilli();
            } catch (RuntimeException e) {
                result = LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli();
            }
        }
        return dateOnly ? Instant.ofEpochMilli(result).truncatedTo(ChronoUnit.DAYS).toEpochMilli() : result;
    }

    /** A pattern in the .NET style the callers use ("fff" = milliseconds, bare Z = literal UTC mark). */
    /** ISO 8601 in UTC with milliseconds, as the API writes date-times. */
    public static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.fffZ";

    static String format(long millis, String pattern) {
        String javaPattern = pattern.replace("fff", "SSS").replaceAll("(?<!')Z", "'Z'");
        return DateTimeFormatter.ofPattern(javaPattern).format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC));
    }

    public static DateTimeUtils parse(String s) {
        return parse(s, false, true);
    }

    public static DateTimeUtils parse(String s, boolean dateOnly, boolean utc) {
        return new DateTimeUtils(parseMillis(s, dateOnly));
    }

    private ZonedDateTime utc() {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC);
    }

    public String format(String pattern) {
        return format(millis, pattern);
    }

    public String formatDate(String pattern, boolean utc) {
        return format(millis, pattern);
    }

    public long toMillis() {
        return millis;
    }

    public long getTime() {
        return millis;
    }

    public Timestamp toTimestamp() {
        return new Timestamp(millis);
    }

    public boolean isSameInstant(DateTimeUtils other) {
        return other != null && other.millis == millis;
    }

    public int getYear() {
        return utc().getYear();
    }

    public int getMonth() {
        return utc().getMonthValue();
    }

    public int getDay() {
        return utc().getDayOfMonth();
    }

    public int getHour() {
        return utc().getHour();
    }

    public int getMinute() {
        return utc().getMinute();
    }

    public int getSecond() {
        return utc().getSecond();
    }

    /** 0 = Sunday ... 6 = Saturday. */
    public int getDayOfWeek() {
        return utc().getDayOfWeek().getValue() % 7;
    }

    public void addDays(int days) {
        millis += days * 86400000L;
    }

    @Override
    public String toString() {
        return Instant.ofEpochMilli(millis).toString();
    }
}
