package MelnoRa;

/** One token of a statement: a word, a quoted name or a punctuation mark. */
class Token {
    public final String text;

    Token(String text) {
        this.text = text;
    }

    public boolean matches(String s) {
        return text.equalsIgnoreCase(s);
    }
}
