package MelnoRa;

import java.util.StringTokenizer;

/** Splits text at any of the given delimiter characters. */
class TextTokenizer {
    private StringTokenizer tokens = new StringTokenizer("");

    public void setInput(String text, String delimiters) {
        tokens = new StringTokenizer(text, delimiters);
    }

    public boolean hasMoreTokens() {
        return tokens.hasMoreTokens();
    }

    public String nextToken() {
        return tokens.nextToken();
    }
}
