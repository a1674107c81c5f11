/*
 * Shows a clickable warning button with the line of the syntax error when the editor holds a
 * JsonDocument that reports a parse error, and hides the button otherwise. The document's verified
 * event drives update(), which reads the current error from the document. Clicking the button
 * passes control to the editor's "go-to-error" action.
 */
package main.java.jsoneditor.ui.status;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

import main.java.jsoneditor.ui.JsonDocument;
import main.java.jsoneditor.ui.event.JsonDocumentEvent;
import main.java.jsoneditor.ui.event.JsonDocumentListener;
import main.java.jsoneditor.validator.ParseError;

public class ErrorPane extends JPanel {
    private static final String ERROR_MESSAGE = "Syntax error at line ";

    private JButton button;

    private JEditorPane editor;

    public ErrorPane(JEditorPane editor) {
        this.editor = editor;

        addComponents();

        // Only a JsonDocument sends verification events. For any other document the button stays
        // hidden, since update() returns early.
        if (editor.getDocument() instanceof JsonDocument) {
            addListeners();
        }
    }

    private void addComponents() {
        setLayout(new BorderLayout());

        button = new JButton();
        // The icon is loaded from the root of the classpath. The button starts hidden until
        // update() finds an error.
        ImageIcon icon = new ImageIcon(getClass().getResource("/images/red-triangle.png"));
        button.setIcon(icon);
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setContentAreaFilled(false);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.setFocusable(false);
        button.setVisible(false);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                goToError();
            }
        });

        add(button);
    }

    private void goToError() {
        // Nothing happens when the editor has no action bound under this key.
        Action action = editor.getActionMap().get("go-to-error");
        if (action != null) {
            action.actionPerformed(new ActionEvent(editor, 0, "go-to-error"));
        }
    }

    private void addListeners() {
        editor.getDocument().addDocumentListener(new JsonDocumentListener() {

            // Plain edits are ignored here; the button changes only when the document reports a
            // verification.
            public void insertUpdate(DocumentEvent e) {
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }

            public void verified(JsonDocumentEvent e) {
                update();
            }
        });
    }

    public void update() {
        Document doc = editor.getDocument();
        if (!(doc instanceof JsonDocument)) {
            return;
        }

        JsonDocument jdoc = (JsonDocument)doc;
        ParseError error = jdoc.getParseError();
        if (error == null) {
            button.setVisible(false);
        } else {
            button.setVisible(true);
            // The line number is shown exactly as ParseError holds it, with no offset added.
            button.setText(ERROR_MESSAGE + error.line);
        }

        // Showing or hiding the button, or changing its text, alters its size, so layout and
        // painting are refreshed.
        revalidate();
        repaint();
    }
}
