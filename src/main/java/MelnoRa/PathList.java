package MelnoRa;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** A text buffer for paths, names and tokens. */
class PathList {
    private final StringBuilder text = new StringBuilder();

    public void clear() {
        text.setLength(0);
    }

    public void set(String s) {
        clear();
        text.append(s);
    }

    public void setText(String s) {
        set(s);
    }

    public String value() {
        return text.toString();
    }

    public String getText() {
        return value();
    }

    public int length() {
        return text.length();
    }

    public PathList append(String s) {
        text.append(s);
        return this;
    }

    public PathList append(char c) {
        text.append(c);
        return this;
    }

    public PathList append(long n) {
        text.append(n);
        return this;
    }

    public void prepend(String s) {
        text.insert(0, s);
    }

    public void delete(int start, int end) {
        text.delete(start, end);
    }

    public int lastIndexOf(char c) {
        return text.lastIndexOf(String.valueOf(c));
    }

    public boolean startsWith(String s) {
        return value().startsWith(s);
    }

    public boolean textEquals(String s) {
        return value().equals(s);
    }

    public boolean isSame(String s) {
        return textEquals(s);
    }

    public void trim() {
        set(value().trim());
    }

    public void format(String format, Object[] args) {
        set(String.format(format, args));
    }

    /** Holds the bytes as text, one char per byte. */
    public void setBytes(byte[] bytes) {
        set(new String(bytes, StandardCharsets.ISO_8859_1));
    }

    /** Replaces base-64 text with the bytes it encodes. */
    public void decode() {
        setBytes(Base64.getDecoder().decode(value()));
    }

    public void setValue(String s) {
        set(s);
    }

    public String getValue() {
        return value();
    }

    public boolean valueEquals(String s) {
        return textEquals(s);
    }

    public void replace(String target, String replacement) {
        set(value().replace(target, replacement));
    }

    /** The text as bytes, one byte per char (the inverse of setBytes). */
    public byte[] getBytes() {
        return value().getBytes(StandardCharsets.ISO_8859_1);
    }

    public byte[] toBytes() {
        return getBytes();
    }
}
