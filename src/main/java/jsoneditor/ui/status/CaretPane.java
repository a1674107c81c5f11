/*
 * Shows the editor caret position as a "line:column" label that counts from zero. A caret
 * listener, registered at construction, refreshes it on every caret move, and update() refreshes
 * it on demand.
 */
package main.java.jsoneditor.ui.status;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;

public class CaretPane extends JPanel {
    private JLabel label;

    private JEditorPane editor;

    public CaretPane(JEditorPane editor) {
        this.editor = editor;

        // The label must exist before the listener is added, because update() writes to it.
        addComponents();
        addListeners();
    }

    private void addListeners() {
        editor.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent e) {
                update();
            }
        });
    }

    public void update() {
        int pos = editor.getCaretPosition();
        if (pos <= 0) {
            label.setText("");
        }
        // Lines are the children of the root element, so both values start at zero. In "ab\ncd"
        // with the caret at offset 4, line is 1 and column is 4 - 3 = 1, shown as "1:1".
        int line = getLineAt(pos);
        int column = getColumnAt(pos);

        label.setText(line + ":" + column);
    }

    private void addComponents() {
        setLayout(new BorderLayout());

        label = new JLabel("");

        add(label, BorderLayout.CENTER);
    }

    private int getLineAt(int pos) {
        return editor.getDocument().getDefaultRootElement().getElementIndex(pos);
    }

    private int getColumnAt(int pos) {
        Element root = editor.getDocument().getDefaultRootElement();
        return pos - root.getElement(root.getElementIndex(pos)).getStartOffset();
    }

}
