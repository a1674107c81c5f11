/*
 * Checks the JSON editor end to end on the event dispatch thread. Each test gets a fresh text pane
 * whose content type selects JsonEditorKit, plus a status pane attached to it. It then drives the
 * pane by typing, by invoking key bindings and by pasting. The tests assert on the document text,
 * the tokens SimpleParser finds, the parse error, and the status pane's error button and caret
 * label.
 */
package main.java.jsoneditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

import main.java.jsoneditor.parser.SimpleParser;
import main.java.jsoneditor.parser.Token;
import main.java.jsoneditor.parser.TokenType;
import main.java.jsoneditor.ui.status.EditorStatusPane;
import main.java.jsoneditor.validator.ParseError;
import main.java.variables.model.VariableModel;

/**
 * Each job through a pane joined as JsonEditorApp joins it, on the event dispatch thread.
 */
public class JsonEditorKitTest {

    /**
     * Replaced on every onEdt call, so tests share no pane or document.
     */
    private JTextPane pane;
    private EditorStatusPane status;

    private interface Body {
        void run() throws Exception;
    }

    /**
     * AssertionError is not an Exception, so it passes through the lambda. invokeAndWait wraps it
     * in an InvocationTargetException, and unwrapping that rethrows the original failure. Checked
     * exceptions arrive wrapped in a RuntimeException.
     */
    private void onEdt(Body body) throws Throwable {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // Registered before setContentType, so the pane picks JsonEditorKit for this
                    // content type.
                    JEditorPane.registerEditorKitForContentType("application/json",
                            JsonEditorKit.class.getName());
                    pane = new JTextPane();
                    pane.setContentType("application/json");
                    status = new EditorStatusPane(pane);
                    body.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private JsonDocument doc() {
        return (JsonDocument) pane.getDocument();
    }

    private String text() throws Exception {
        return doc().getText(0, doc().getLength());
    }

    /**
     * The caret must lie within the new text, from 0 to its length.
     */
    private void setText(String text, int caret) {
        pane.setText(text);
        pane.setCaretPosition(caret);
    }

    /** Runs the action bound to the key as the keystroke would; command is the key's char. */
    private void press(int keyCode, int modifiers, String command) {
        // The keystroke must be bound in both the input map and the action map.
        Object binding = pane.getInputMap().get(KeyStroke.getKeyStroke(keyCode, modifiers));
        pane.getActionMap().get(binding)
                .actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, command));
    }

    private JButton errorButton() {
        // Relies on the status pane's layout: the error button is the first child of its first
        // child.
        return (JButton) ((Container) status.getComponent(0)).getComponent(0);
    }

    private TokenType typeAt(int offset) throws Exception {
        // Ranges are half-open. A token at 5 with length 3 covers 5, 6 and 7, and an offset no
        // token covers gives null.
        for (Token token : SimpleParser.parse(doc(), 0, doc().getLength()))
            if (token.start <= offset && offset < token.start + token.length)
                return token.type;
        return null;
    }

    @Test
    public void highlightsNamesStringsNumbersAndBooleans() throws Throwable {
        onEdt(() -> {
            String json = "{\"n\": \"s\", \"i\": 12, \"d\": 1.5, \"b\": true}";
            pane.replaceSelection(json);
            // indexOf finds the opening quote, so the quoted key itself must be a name token.
            assertEquals(TokenType.name, typeAt(json.indexOf("\"n\"")));
            assertEquals(TokenType.string, typeAt(json.indexOf("\"s\"")));
            assertEquals(TokenType.number, typeAt(json.indexOf("12")));
            assertEquals(TokenType.number, typeAt(json.indexOf("1.5")));
            assertEquals(TokenType.bool, typeAt(json.indexOf("true")));
        });
    }

    @Test
    public void validatesEveryEdit() throws Throwable {
        onEdt(() -> {
            pane.replaceSelection("{\"a\": }");
            ParseError error = doc().getParseError();
            // In "{\"a\": }" the '}' sits at offset 6 on the first line, and both line and column
            // are counted from 0.
            assertEquals(0, error.line);
            assertEquals(6, error.column);
            assertTrue(errorButton().isVisible());
            assertEquals("Syntax error at line 0", errorButton().getText());

            pane.setCaretPosition(6);
            // Inserting "1" at offset 6 gives "{\"a\": 1}", which is valid, so the button hides.
            pane.replaceSelection("1");
            assertFalse(errorButton().isVisible());

            pane.replaceSelection("]");
            assertTrue(errorButton().isVisible());
            pane.selectAll();
            // An empty document counts as having no error.
            pane.replaceSelection("");
            assertFalse(errorButton().isVisible());
        });
    }

    @Test
    public void ctrlEMovesCaretToError() throws Throwable {
        onEdt(() -> {
            setText("{\"a\": }", 0);
            press(KeyEvent.VK_E, KeyEvent.CTRL_MASK, null);
            // Ctrl+E moves the caret from 0 to the error's offset 6.
            assertEquals(6, pane.getCaretPosition());
        });
    }

    @Test
    public void ctrlShiftFFormatsValidJsonOnly() throws Throwable {
        onEdt(() -> {
            setText("{\"a\":1}", 0);
            press(KeyEvent.VK_F, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK, null);
            assertEquals("{\n  \"a\": 1\n}", text());

            setText("{\"a\":}", 0);
            press(KeyEvent.VK_F, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK, null);
            // Invalid text is left exactly as it was.
            assertEquals("{\"a\":}", text());
        });
    }

    @Test
    public void enterIndentsNewLine() throws Throwable {
        onEdt(() -> {
            setText("{", 1);
            press(KeyEvent.VK_ENTER, 0, "\n");
            // The new line is indented four spaces past the line holding the opening brace.
            assertEquals("{\n    ", text());

            setText("{\n    \"a\": {", 12);
            // The caret at 12 is the end of the text, so the new line gets eight spaces, one level
            // deeper than the line that opened the inner brace.
            press(KeyEvent.VK_ENTER, 0, "\n");
            assertEquals("{\n    \"a\": {\n        ", text());

            // Offset 12 is just before the '}', so Enter moves the brace onto its own line at the
            // outer indent of zero.
            setText("{\n    \"a\": 1}", 12);
            press(KeyEvent.VK_ENTER, 0, "\n");
            assertEquals("{\n    \"a\": 1\n}", text());
        });
    }

    @Test
    public void closingBraceReindentsBlankLine() throws Throwable {
        onEdt(() -> {
            setText("{\n    \"a\": {\n        \"b\": 1\n        ", 35);
            press(KeyEvent.VK_CLOSE_BRACKET, KeyEvent.SHIFT_MASK, "}");
            pane.replaceSelection("}");
            // The blank line's eight spaces become four, the indent of the line that opened the
            // brace, before the brace lands.
            assertEquals("{\n    \"a\": {\n        \"b\": 1\n    }", text());
        });
    }

    @Test
    public void tabIndentsAndShiftTabUnindents() throws Throwable {
        onEdt(() -> {
            setText("a", 0);
            press(KeyEvent.VK_TAB, 0, "\t");
            assertEquals("    a", text());

            // The selection runs from the start of line 1 to the start of the last line.
            setText("{\n\"a\": 1,\n\"b\": 2\n    }", 0);
            pane.select(2, 17);
            press(KeyEvent.VK_TAB, 0, "\t");
            // Each selected line gains four spaces, and the last line is left as it was.
            assertEquals("{\n    \"a\": 1,\n    \"b\": 2\n    }", text());
            press(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, "\t");
            assertEquals("{\n\"a\": 1,\n\"b\": 2\n    }", text());
            press(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, "\t");
            // A second Shift+Tab changes nothing, since the lines have no leading spaces left.
            assertEquals("{\n\"a\": 1,\n\"b\": 2\n    }", text());

            setText("    a", 0);
            press(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, "\t");
            assertEquals("a", text());
            // The caret, at 0 before the four removed spaces, stays at 0.
            assertEquals(0, pane.getCaretPosition());
        });
    }

    @Test
    public void caretPaneShowsLineAndColumn() throws Throwable {
        onEdt(() -> {
            setText("ab\ncdef", 5);
            JLabel label = (JLabel) ((Container) status.getComponent(2)).getComponent(0);
            assertEquals("1:2", label.getText());
        });
    }

    @Test
    public void undoAndRedoFollowTheErrorState() throws Throwable {
        onEdt(() -> {
            pane.replaceSelection("{\"a\": 1}");
            // Offsets 6 to 7 hold the "1", so deleting it leaves "{\"a\": }".
            pane.select(6, 7);
            pane.replaceSelection("");
            assertTrue(errorButton().isVisible());

            // Undo must bring back both the text and the cleared error state, and redo must remove
            // the text again and bring the error back.
            press(KeyEvent.VK_Z, KeyEvent.CTRL_MASK, null);
            assertEquals("{\"a\": 1}", text());
            assertFalse(errorButton().isVisible());

            press(KeyEvent.VK_Z, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK, null);
            assertEquals("{\"a\": }", text());
            assertTrue(errorButton().isVisible());
        });
    }

    @Test
    public void variablesAreColouredAndValid() throws Throwable {
        onEdt(() -> {
            // c is both defined and current, so the current type wins over defined. d is only
            // defined, and u is unknown to the model.
            VariableModel model = new VariableModel();
            model.addVariable("c");
            model.addVariable("d");
            model.setCurrentVariable("c");
            // Setting the kit replaces the pane's document with one built for this model.
            pane.setEditorKit(new JsonEditorKit(model));
            String json = "[${c},${d},${u}]";
            pane.replaceSelection(json);
            assertEquals(TokenType.currentVariable, typeAt(json.indexOf("${c}")));
            assertEquals(TokenType.definedVariable, typeAt(json.indexOf("${d}")));
            assertEquals(TokenType.undefinedVariable, typeAt(json.indexOf("${u}")));

            // A variable counts as a valid JSON value even when the model does not define it.
            pane.setText("{\"a\": ${x}}");
            assertNull(doc().getParseError());
        });
    }

    @Test
    public void pastedLongLineIsFormattedOrRefused() throws Throwable {
        onEdt(() -> {
            StringBuilder json = new StringBuilder("[");
            // Builds 3000 objects on one line, far more than 10000 characters, joined by commas.
            for (int i = 0; i < 3000; i++)
                json.append(i == 0 ? "" : ",").append("{\"k\":").append(i).append("}");
            json.append("]");

            // Without its leading '[' the text is not valid JSON, and the test expects the paste
            // to leave the document empty.
            pane.getTransferHandler().importData(pane, new StringSelection(json.substring(1)));
            assertEquals("", text());

            pane.getTransferHandler().importData(pane, new StringSelection(json.toString()));
            // The whole valid array must arrive in the form doc().format gives it, so no line of
            // it stays as long as the pasted one.
            assertEquals(doc().format(json.toString()), text());
        });
    }
}
