package main.java.jsoneditor.validator;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.logging.Logger;

/**
 * Checks text for correct JSON, and gives errors if text is not a valid JSON
 * structure. This version uses a Google JSON syntax validation library.
 */
public class JsonValidator {
    private static Logger log = Logger.getLogger(JsonValidator.class.getName());

    /**
     * Validate json string for correctness
     * @param json json to validate
     * @return structure with error if invalid, <code>null</code> if json is correct
     */
    public static ParseError validate(String json) {
        // Null is returned for valid JSON and also when the exception message lacks the expected
        // shape.
        ParseError result = null;
        try {
            new JsonParser().parse(json);
        } catch (JsonSyntaxException ex) {
            result = parseErrorMessage(ex.getMessage());
        }

        return result;
    }

    private static ParseError parseErrorMessage(String error) {
        if (error == null) {
            return null;
        }

        // Expected shape: "...: <message> at line <n> column <m>"

        int colonIndex = error.indexOf(":");
        if (colonIndex == -1) {
            return null;
        }
        int lineLabelIndex = error.indexOf("at line ", colonIndex + ":".length());
        if (lineLabelIndex == -1) {
            return null;
        }
        int lineNumberIndex = lineLabelIndex + "at line ".length();
        if (lineNumberIndex == -1) {
            return null;
        }

        int columnLabelIndex = error.indexOf("column", lineNumberIndex);
        if (columnLabelIndex == -1) {
            return null;
        }
        int columnNumberIndex = columnLabelIndex + "column".length();

        ParseError err = new ParseError();
        // The message is the text between the first colon and "at line ", with the surrounding
        // spaces included.
        err.message = error.substring(colonIndex + ":".length(), lineLabelIndex);
        log.fine("error.message = " + err.message);

        // Shifts the one-based positions to zero-based, as the caret pane shows them: "at line 3
        // column 7" gives line 2, column 6.
        err.line = Integer.parseInt(error.substring(lineNumberIndex, columnLabelIndex).trim()) - 1;
        log.fine("parseError.line = " + err.line);
        // Only the number right after "column" is read; text after it, such as " path $.a", is
        // left out.
        err.column = Integer.parseInt(error.substring(columnNumberIndex).trim().split("\\D", 2)[0]) - 1;
        log.fine("parseError.column = " + err.column);

        return err;
    }

}
