/*
 * An editor kit that sets up a pane for JSON editing. It supplies a JsonDocument with a size
 * filter and with auto update turned off, a view factory for coloured JSON, and a set of editing
 * actions bound to keys. install puts the actions into the pane's action map before binding
 * keystrokes, because the bindings fetch the actions from that map by name; deinstall removes them
 * again. A mouse motion handler shows the current parse error's message as a tooltip while the
 * pointer is near the error position.
 */
package main.java.jsoneditor.ui;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import main.java.jsoneditor.ui.action.AutoIndentAction;
import main.java.jsoneditor.ui.action.AutoIndentBraceAction;
import main.java.jsoneditor.ui.action.FormatAction;
import main.java.jsoneditor.ui.action.GoToErrorAction;
import main.java.jsoneditor.ui.action.IndentAction;
import main.java.jsoneditor.ui.action.UnindentAction;
import main.java.jsoneditor.validator.ParseError;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.editor.VariableEditorKit;

public class JsonEditorKit extends VariableEditorKit {
    private static Logger log = Logger.getLogger(JsonEditorKit.class.getName());

    /**
     * These strings must equal each action's Action.NAME value, since installShortcuts fetches the
     * actions from the action map by these keys.
     */
    public static final String autoIndentAction = "auto-indent";
    public static final String autoIndentBraceAction = "auto-indent-brace";
    public static final String formatAction = "format";
    public static final String indentAction = "indent";
    public static final String unindentAction = "unindent";
    public static final String goToErrorAction = "go-to-error";

    /**
     * Shared by all kit instances, so the same action objects go into every pane that installs
     * this kit.
     */
    private static final Action[] jsonActions = new Action[] { new AutoIndentAction(),
            new AutoIndentBraceAction(), new FormatAction(), new IndentAction(),
            new UnindentAction(), new GoToErrorAction() };

    /**
     * Kept per kit instance so that deinstall removes the same listener that install added.
     */
    private MouseHandler mouseHandler;

    private static final ViewFactory defaultFactory = new JsonViewFactory();

    public JsonEditorKit() {
        super();
    }

    public JsonEditorKit(VariableModel model) {
        super(model);
    }

    public Action[] getActions() {
        // augmentList merges by action name, so a JSON action replaces an inherited action with
        // the same name.
        return TextAction.augmentList(super.getActions(), jsonActions);
    }

    public String getContentType() {
        return "application/json;charset=UTF-16";
    }

    public Document createDefaultDocument() {
        JsonDocument document = new JsonDocument(variableModel);
        // The filter is set before the document is handed out, so every insert, including the
        // first, passes through it.
        document.setAutoUpdate(false);
        document.setDocumentFilter(new JsonSizeFilter());
        return document;
    }

    public void install(JEditorPane c) {
        super.install(c);
        c.setFont(new Font("Courier New", Font.PLAIN, 12));
        // Actions must be in the map before installShortcuts runs, because it reads them from that
        // map.
        installActions(c);
        installShortcuts(c);
        mouseHandler = new MouseHandler();
        c.addMouseMotionListener(mouseHandler);
    }

    public void deinstall(JEditorPane c) {
        super.deinstall(c);
        uninstallActions(c);
        uninstallShortcuts(c);
        c.removeMouseMotionListener(mouseHandler);
    }

    private void installActions(JEditorPane c) {
        ActionMap map = c.getActionMap();
        for (Action action : jsonActions) {
            map.put(action.getValue(Action.NAME), action);
        }
    }

    private void uninstallActions(JEditorPane c) {
        ActionMap map = c.getActionMap();
        for (Action action : jsonActions)
            map.remove(action.getValue(Action.NAME));
    }

    private void installShortcuts(JEditorPane c) {
        InputMap inputMap = c.getInputMap();
        ActionMap actionMap = c.getActionMap();

        // Enter, the close-bracket key with and without Shift, Tab and Shift+Tab go to the
        // indentation actions; Ctrl+Shift+F formats and Ctrl+E goes to the error.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), actionMap.get(autoIndentAction));
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, 0),
                actionMap.get(autoIndentBraceAction));
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, KeyEvent.SHIFT_MASK),
                actionMap.get(autoIndentBraceAction));
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), actionMap.get(indentAction));
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK),
                actionMap.get(unindentAction));
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK),
                actionMap.get(formatAction));
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK),
                actionMap.get(goToErrorAction));
    }

    private void uninstallShortcuts(JEditorPane c) {
        InputMap inputMap = c.getInputMap();
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, 0));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, KeyEvent.SHIFT_MASK));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
    }

    public ViewFactory getViewFactory() {
        return defaultFactory;
    }

    private void showToolTip(MouseEvent e) {
        // The cast expects the pane's document to be a JsonDocument, as createDefaultDocument
        // creates.
        JEditorPane editor = (JEditorPane) e.getSource();
        JsonDocument doc = (JsonDocument) editor.getDocument();

        ParseError parseError = doc.getParseError();
        // With no error, the tooltip is cleared so that an old message does not linger.
        if (parseError == null) {
            editor.setToolTipText(null);
            return;
        }

        try {
            int offset = doc.getOffsetAt(parseError.line, parseError.column);
            Rectangle r = editor.modelToView(offset);
            // add some padding for tooltip showing
            r.x -= 20;
            r.width += 40;
            r.height += 20;
            if (r.contains(e.getPoint())) {
                editor.setToolTipText(parseError.message);
            } else {
                editor.setToolTipText(null);
            }
        } catch (BadLocationException ex) {
            // If the error position no longer maps into the text, the failure is logged and the
            // tooltip keeps its last value.
            log.log(Level.SEVERE, "Error while displaying tooltip: ", ex);
        }

        editor.revalidate();
        editor.repaint();
    }

    private class MouseHandler implements MouseMotionListener {
        /**
         * Dragging does not update the tooltip.
         */
        public void mouseDragged(MouseEvent e) {
        }

        public void mouseMoved(MouseEvent e) {
            showToolTip(e);
        }
    }

    // Very large documents are rendered as plain text without highlighting
    static class JsonViewFactory implements ViewFactory {
        /**
         * The limit is counted in characters of the whole document and is checked only when a view
         * is created.
         */
        private static final int MAX_LENGTH = 3000000;

        public View create(Element elem) {
            Document doc = elem.getDocument();
            if (doc.getLength() > MAX_LENGTH) {
                return new PlainView(elem);
            } else
                return new JsonView(elem);
        }
    }
}
