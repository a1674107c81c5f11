/*
 * Builds a one-row status bar for an editor from an error pane, a vertical separator and a caret
 * pane, all tied to the same editor; update() refreshes both panes together.
 */
package main.java.jsoneditor.ui.status;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class EditorStatusPane extends JPanel {
    private ErrorPane errorPane;
    private CaretPane caretPane;

    private JEditorPane editor;

    public EditorStatusPane(JEditorPane editor) {
        this.editor = editor;

        addComponents();
        // Fills both panes once, so the bar is correct before any event arrives.
        update();
    }

    private void addComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gb = new GridBagConstraints();
        gb.insets = new Insets(0, 4, 0, 4);
                
        // The one constraints object is reused, so each setting carries over from cell to cell.
        // The weighty set for the separator also applies to the caret pane.
        gb.gridx = 0;
        gb.fill = GridBagConstraints.BOTH;
        gb.weightx = 0;
        errorPane = new ErrorPane(editor);
        add(errorPane, gb);
        
        gb.gridx = 1;
        gb.fill = GridBagConstraints.VERTICAL;
        gb.weighty = 1;
        add(new JSeparator(SwingConstants.VERTICAL), gb);

        gb.gridx = 2;
        gb.fill = GridBagConstraints.BOTH;
        gb.weightx = 0;
        caretPane = new CaretPane(editor);
        add(caretPane, gb);
    }

    public void update() {
        errorPane.update();
        caretPane.update();
    }

}
