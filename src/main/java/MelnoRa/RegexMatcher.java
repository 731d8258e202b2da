package MelnoRa;

import java.util.regex.Pattern;

/** A regular expression with java.util.regex.Pattern flags, found anywhere in a text. */
class RegexMatcher {
    private final Pattern pattern;

    RegexMatcher(String expression, int flags) {
        pattern = Pattern.compile(expression, flags);
    }

    public boolean matches(String text) {
        return pattern.matcher(text).find();
    }
}
