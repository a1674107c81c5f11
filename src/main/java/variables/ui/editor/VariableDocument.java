/*
 * Wraps every insert, remove and replace in one compound edit, so that a call and the style
 * changes it causes are undone as a single step. A nesting counter lets calls made inside another
 * call join it. Only the outermost call restyles the text and passes the finished edit to the undo
 * manager. Restyling clears every character attribute, reparses the whole text with VariableParser
 * and colours each variable by its type.
 */
package main.java.variables.ui.editor;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import main.java.variables.model.VariableModel;
import main.java.variables.parser.VariableParser;
import main.java.variables.parser.VariableToken;

/**
 * A styled document that keeps its own undo history and, while auto update is on, sets
 * VariableStyles on every variable after each insert or remove.
 */
public class VariableDocument extends DefaultStyledDocument {

    private static Logger log = Logger.getLogger(VariableDocument.class.getName());

    /**
     * May be null; the parser then marks every variable undefined.
     */
    protected VariableModel variableModel;
    private UndoManager undoManager = new UndoManager();
    /**
     * When false, no restyling runs and edits keep the attributes they came with.
     */
    private boolean autoUpdate = true;
    /**
     * Gathers the edits of one insert, remove or replace, with the styles set after it, so that
     * they are undone in one step. Nested calls, such as a filter's, join the outer one.
     */
    private CompoundEdit currentEdit;
    /**
     * Number of insert, remove or replace calls now running. The compound edit opens when this
     * goes from 0 to 1 and closes when it returns to 0.
     */
    private int editDepth;

    public VariableDocument() {
        this(null);
    }

    public VariableDocument(VariableModel variableModel) {
        this.variableModel = variableModel;
        addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                // Edits fired inside a call, including the attribute edits from updateStyles, join
                // the open compound. Edits made outside any call, such as a direct
                // setCharacterAttributes, go straight to the undo manager as single steps.
                if (currentEdit != null)
                    currentEdit.addEdit(e.getEdit());
                else
                    undoManager.addEdit(e.getEdit());
            }
        });
    }

    public VariableModel getVariableModel() {
        return variableModel;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        beginEdit();
        try {
            super.insertString(offset, str, a);
        } finally {
            endEdit();
        }
    }

    public void remove(int offset, int length) throws BadLocationException {
        beginEdit();
        try {
            super.remove(offset, length);
        } finally {
            endEdit();
        }
    }

    public void replace(int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        beginEdit();
        try {
            super.replace(offset, length, text, attrs);
        } finally {
            endEdit();
        }
    }

    /**
     * The canUndo check turns undo on an empty history into a no-op rather than a
     * CannotUndoException.
     */
    public void undo() {
        if (undoManager.canUndo())
            undoManager.undo();
    }

    public void redo() {
        if (undoManager.canRedo())
            undoManager.redo();
    }

    private void beginEdit() {
        if (editDepth++ == 0)
            currentEdit = new CompoundEdit();
    }

    private void endEdit() {
        if (--editDepth > 0)
            return;
        // Styles are set before the compound is taken, so their edits join it and are undone with
        // the text change.
        if (autoUpdate)
            updateStyles();
        CompoundEdit edit = currentEdit;
        currentEdit = null;
        edit.end();
        // An edit that changed nothing is not kept.
        if (edit.isSignificant())
            undoManager.addEdit(edit);
    }

    private void updateStyles() {
        try {
            String text = getText(0, getLength());
            // Resetting the whole text first removes stale colours, such as those on a variable
            // the last edit broke, along with any attributes that came in with inserted text.
            setCharacterAttributes(0, getLength(), SimpleAttributeSet.EMPTY, true);
            // Offsets are relative to the text, which starts at document offset 0. In "a ${x}" the
            // variable gets start 2 and length 4.
            for (VariableToken variable : new VariableParser(variableModel).findVariables(text))
                setCharacterAttributes(variable.getStartOffset(), variable.getLength(),
                        styleOf(variable.getType()), true);
        } catch (BadLocationException e) {
            log.log(Level.SEVERE, "Unable to update variable styles: ", e);
        }
    }

    private static AttributeSet styleOf(VariableToken.Type type) {
        switch (type) {
            case current:
                return VariableStyles.CURRENT;
            case defined:
                return VariableStyles.DEFINED;
            default:
                return VariableStyles.UNDEFINED;
        }
    }
}
