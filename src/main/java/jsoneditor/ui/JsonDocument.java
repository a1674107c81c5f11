/*
 * A text document that checks its own content as JSON after each insert, remove, replace, undo and
 * redo, and reports the result to listeners. verify swaps each variable for a same-length run of
 * '1' characters, so variables do not break the check and error positions still match the text. It
 * then stores the validator's ParseError and fires a verified event to each JsonDocumentListener.
 * getOffsetAt turns an error's line and column into a document offset, and format rewrites the
 * whole text as pretty-printed JSON.
 */
package main.java.jsoneditor.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import main.java.jsoneditor.ui.event.JsonDocumentEvent;
import main.java.jsoneditor.ui.event.JsonDocumentListener;
import main.java.jsoneditor.validator.JsonValidator;
import main.java.jsoneditor.validator.ParseError;
import main.java.variables.model.VariableModel;
import main.java.variables.parser.VariableParser;
import main.java.variables.parser.VariableToken;
import main.java.variables.ui.editor.VariableDocument;

public class JsonDocument extends VariableDocument {

    private static Logger log = Logger.getLogger(JsonDocument.class.getName());
    private ParseError parseError;

    public JsonDocument() {
        super();
    }

    public JsonDocument(VariableModel variableModel) {
        super(variableModel);
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        super.insertString(offset, str, a);
        // Validation runs after the super call so that it sees the text with this edit applied.
        verify();
    }

    public void remove(int offset, int length) throws BadLocationException {
        super.remove(offset, length);
        verify();
    }

    public void replace(int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        super.replace(offset, length, text, attrs);
        verify();
    }

    private void verify() {
        try {
            // The whole text is revalidated on every change, so the cost grows with document size.
            String text = getText(0, getLength());

            // An empty document counts as valid; the verified event is fired for it like any other.
            if (text.length() == 0)
                parseError = null;
            else
                parseError = JsonValidator.validate(stubVariables(text));

            fireVerifiedEvent();
        } catch (BadLocationException e) {
            log.log(Level.SEVERE, "Unable to verify document: ", e);
        }
    }

    // replace variables with stubs (string of '1' of proper length)
    private String stubVariables(String text) {
        // Text between variables is copied unchanged, and each variable becomes a stub of equal
        // length. For example, "a", then a 4-character variable, then "b" becomes "a1111b", which
        // keeps every later offset the same.
        StringBuilder builder = new StringBuilder();
        List<VariableToken> tokens = new VariableParser(variableModel).findVariables(text);

        int offset = 0;
        for (VariableToken token : tokens) {
            builder.append(text.substring(offset, token.getStartOffset()));
            builder.append(createStubString(token.getLength()));
            // Tokens must come in document order without overlapping, since each substring starts
            // where the previous variable ended.
            offset = token.getStartOffset() + token.getLength();
        }
        builder.append(text.substring(offset));
        return builder.toString();
    }

    private String createStubString(int size) {
        char[] data = new char[size];
        Arrays.fill(data, '1');
        return new String(data);
    }

    public ParseError getParseError() {
        return parseError;
    }

    protected void fireVerifiedEvent() {
        JsonDocumentEvent event =
                new JsonDocumentEvent(JsonDocumentEvent.EventType.verified, getParseError());
        Object[] listeners = listenerList.getListenerList();
        // The listener list stores class and listener pairs, so the listeners sit at odd indexes.
        // It is walked from the end, as Swing's own fire methods do.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i + 1] instanceof JsonDocumentListener)
                ((JsonDocumentListener) listeners[i + 1]).verified(event);
        }
    }

    /**
     * Both values are zero-based, and the result is the line's start offset plus the column. For
     * example, column 3 on a line starting at offset 20 gives 23.
     */
    public int getOffsetAt(int lineIndex, int lineColumn) throws BadLocationException {
        Element root = getDefaultRootElement();
        if (lineIndex >= root.getElementCount())
            throw new BadLocationException("Invalid line number", lineIndex);

        Element line = root.getElement(lineIndex);
        if (line.getEndOffset() <= lineColumn)
            throw new BadLocationException("Invalid column number", lineColumn);

        return line.getStartOffset() + lineColumn;
    }

    public void undo() {
        // The restored text is revalidated so that the stored error matches it.
        super.undo();
        verify();
    }

    public void redo() {
        super.redo();
        verify();
    }

    /* Actually, that's a façade to hide the cloud of try/catch blocks */
    public void format() {
        try {
            // An empty document is replaced with empty text without running the JSON parser.
            String formattedData =
                    (getLength() == 0) ? "" : format(getText(0, getLength()));

            long start = System.currentTimeMillis();
            // This goes through this class's replace, so formatting also triggers verify.
            replace(0, getLength(), formattedData, null);
            log.finer("Doc update done in " + (System.currentTimeMillis() - start));
        } catch (BadLocationException e) {
            log.log(Level.SEVERE, "Unable to perform action: ", e);
        } catch (JsonSyntaxException e) {
            log.log(Level.SEVERE, "Unable to perform action: ", e);
        }
    }

    /**
     * Parses the input with Gson and prints it back with pretty printing. Throws
     * JsonSyntaxException when the text does not parse.
     */
    public String format(String input) throws JsonSyntaxException {
        long start = System.currentTimeMillis();
        JsonElement json = new JsonParser().parse(input);
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        input = gson.toJson(json);
        log.finer("Json parsing done in " + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        log.finer("Json formatting done in " + (System.currentTimeMillis() - start));
        return input;
    }
}
