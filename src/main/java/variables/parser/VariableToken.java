package main.java.variables.parser;

/**
 * A ${name} reference; the start offset is relative to the text that was parsed.
 */
public class VariableToken {

    public enum Type {
        current, defined, undefined
    }

    private int startOffset;
    private int length;
    private Type type;

    public VariableToken(int startOffset, int length, Type type) {
        this.startOffset = startOffset;
        this.length = length;
        this.type = type;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getLength() {
        return length;
    }

    public Type getType() {
        return type;
    }
}
