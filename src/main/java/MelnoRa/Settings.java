package MelnoRa;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The tokens of a statement, read in order; a backquoted name is one token without its quotes. */
class Settings {
    private static final Pattern TOKEN = Pattern.compile("`([^`]*)`|\\w+|\\S");
    private static final Token END = new Token("");
    private final List<Token> tokens = new ArrayList<>();
    private int position;

    Settings(String statement) {
        Matcher m = TOKEN.matcher(statement);
        while (m.find()) {
            tokens.add(new Token(m.group(1) != null ? m.group(1) : m.group()));
        }
    }

    /** The next token, left in place; an empty token at the end. */
    public Token peek() {
        return position < tokens.size() ? tokens.get(position) : END;
    }

    public Token next() {
        if (position >= tokens.size()) {
            throw new NoSuchElementException("Unexpected end of the statement.");
        }
        return tokens.get(position++);
    }
}
