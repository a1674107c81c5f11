/*
 * Re-indents the caret's line when a closing brace is typed, but only if that line holds nothing
 * but spaces and its line break. The brace is the first character of the action command. The
 * inherited helpers find the line with the matching opening brace, and that line's leading spaces
 * replace the blank line's content.
 */
package main.java.jsoneditor.ui.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import main.java.jsoneditor.ui.JsonDocument;

/**
 * <code>AutoIndentBraceAction</code> handles indenting a new brace line after a }
 * 
 */
public class AutoIndentBraceAction extends IndentBaseAction {

	private static Logger log = Logger.getLogger (AutoIndentBraceAction.class.getName ());

	public AutoIndentBraceAction() {
		super ("auto-indent-brace");
	}

	public void actionPerformed (ActionEvent ae) {
		String cmd = ae.getActionCommand ();
		if (cmd == null || cmd.length () == 0) {
			return;
		}

		char ch = cmd.charAt (0);
		JTextComponent target = (JTextComponent)ae.getSource ();
		JsonDocument doc = (JsonDocument)target.getDocument ();
		int caretIndex = target.getCaretPosition ();
		try {
			Element elem = doc.getParagraphElement (caretIndex);
			int start = elem.getStartOffset ();
			int end = elem.getEndOffset ();
			String text = doc.getText (start, end - start);
			// A line with any other text is left untouched, so typing a brace after content never
			// moves it.
			if (isEmpty (text)) {
				// If no opening brace is found, the helper returns "", so the indent is empty and
				// the line loses all its spaces.
				String matchingLine = getMatchingLine (doc, Character.toString (ch), caretIndex);
				String indent = getIndent (matchingLine);
				// need to remove the existing text and add stuff back in
				doc.remove (start, end - start - 1);
				doc.insertString (start, indent, null);
			}
		}
		catch (BadLocationException e) {
			log.log (Level.SEVERE, "Unable to perform action: ", e);
		}
	}

	/**
	 * Returns true for an empty string too; any character other than a space or newline, a tab
	 * included, counts as content.
	 */
	protected boolean isEmpty (String text) {
		for (int ix = 0; ix < text.length (); ix++) {
			if (text.charAt (ix) != ' ' && text.charAt (ix) != '\n') {
				return false;
			}
		}
		return true;
	}

}
