package main.java.jsoneditor.parser;

/**
 * A run of text of one type; start and length are document offsets.
 */
public class Token {
    public TokenType type;
    public int start;
    public int length;

    public Token(TokenType type, int start, int length) {
        this.type = type;
        this.start = start;
        this.length = length;
    }
}
