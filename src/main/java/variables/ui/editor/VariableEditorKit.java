/*
 * Editor kit whose documents are VariableDocuments sharing the kit's model. In each pane it is
 * installed on, it binds Ctrl+Z and Ctrl+Shift+Z to that document's undo and redo.
 */
package main.java.variables.ui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;

import main.java.variables.model.VariableModel;

/**
 * Edits a VariableDocument; Ctrl+Z undoes and Ctrl+Shift+Z redoes through the document.
 */
public class VariableEditorKit extends StyledEditorKit {

    /**
     * Shared by every pane. The cast works only while the pane's document is a VariableDocument,
     * as one from createDefaultDocument is.
     */
    private static final Action undoAction = new TextAction("undo") {
        public void actionPerformed(ActionEvent e) {
            ((VariableDocument) getTextComponent(e).getDocument()).undo();
        }
    };

    private static final Action redoAction = new TextAction("redo") {
        public void actionPerformed(ActionEvent e) {
            ((VariableDocument) getTextComponent(e).getDocument()).redo();
        }
    };

    protected VariableModel variableModel;

    public VariableEditorKit() {
        this(null);
    }

    public VariableEditorKit(VariableModel variableModel) {
        this.variableModel = variableModel;
    }

    public Document createDefaultDocument() {
        return new VariableDocument(variableModel);
    }

    /**
     * The bindings go into the pane's own input map after the default install, so they replace any
     * earlier binding for these two keystrokes.
     */
    public void install(JEditorPane c) {
        super.install(c);
        InputMap inputMap = c.getInputMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK), undoAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK),
                redoAction);
    }
}
