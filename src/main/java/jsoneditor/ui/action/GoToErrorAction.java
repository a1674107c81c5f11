/*
 * Moves the caret of the event's text pane to the document's current parse error. The JsonDocument
 * converts the error's line and column into an offset. The action does nothing when there is no
 * error or when the document is of another kind.
 */
package main.java.jsoneditor.ui.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import main.java.jsoneditor.ui.JsonDocument;
import main.java.jsoneditor.validator.ParseError;

/**
 * <code>GoToErrorAction</code> moves the caret to the position of the current parse error
 * 
 */
public class GoToErrorAction extends AbstractAction {

	private static Logger log = Logger.getLogger (GoToErrorAction.class.getName ());

	public GoToErrorAction() {
		super ("go-to-error");
	}

	@Override
	public void actionPerformed (ActionEvent ae) {
		// The source is cast straight to JTextPane, so the action throws a ClassCastException when
		// fired from another kind of component.
		JTextPane textArea = (JTextPane)ae.getSource ();
		Document genDoc = textArea.getDocument ();
		if (! (genDoc instanceof JsonDocument)) {
			return;
		}
		JsonDocument doc = (JsonDocument)genDoc;
		ParseError error = doc.getParseError ();
		if (error == null) {
			// no error to go to
			return;
		}
		
		try {
			// If the document rejects the position, the failure is logged and the caret stays
			// where it was.
			int offset = doc.getOffsetAt (error.line, error.column);
			textArea.setCaretPosition (offset);
		}
		catch (BadLocationException e) {
			log.log (Level.SEVERE, "Unable to perform action: ", e);
		}
	}

}
