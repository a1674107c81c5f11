package main.java.jsoneditor.validator;

/**
 * Line and column are zero-based when built by JsonValidator.
 */
public class ParseError {
    /**
     * Line of text where parse error happened
     */
    public int line;
    /**
     * Column in line where parse error happened
     */
    public int column;

    /**
     * Error message
     */
    public String message;
}
